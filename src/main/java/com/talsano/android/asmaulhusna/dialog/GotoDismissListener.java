package com.talsano.android.asmaulhusna.dialog;

import android.content.DialogInterface;

/**
 * An {@link android.content.DialogInterface.OnClickListener} implementation called as
 * <quote>lambda</quote>.
 * <p>
 * <p>Instances of this class are used by the
 * {@link GotoDialogFragment#onCreateDialog(android.os.Bundle) GotoDialogFragment#onCreateDialog}
 * callback method.</p>
 */
final class GotoDismissListener implements DialogInterface.OnClickListener {
    /**
     * The {@link GotoDialogFragment} on which to call the method when the lambda is invoked.
     */
    private final GotoDialogFragment fragment;

    /**
     * Creates a new instance of this class
     *
     * @param fragment the {@link GotoDialogFragment} on which to call the method when
     *                 the lambda is invoked.
     */
    private GotoDismissListener(GotoDialogFragment fragment) {
        // The fragment is held strongly for as long as the dialog keeps this listener.
        this.fragment = fragment;
    }

    /**
     * Factory method for creating new instances of this class.
     *
     * @param fragment the {@link GotoDialogFragment} on which to call the method when
     *                 the lambda is invoked.
     * @return the new instance of this class
     */
    public static DialogInterface.OnClickListener create(GotoDialogFragment fragment) {
        // Returned as the plain interface so callers depend only on OnClickListener.
        return new GotoDismissListener(fragment);
    }

    /**
     * Invoked when the dialog receives a click.
     * This method calls {@link GotoDialogFragment#onOkClicked(DialogInterface, int)} on the
     * fragment with which this lambda was created.
     *
     * @param dialogInterface the dialog that received the click
     * @param i               the button that was clicked (e.g.
     *                        {@link android.content.DialogInterface#BUTTON1}) or the position
     *                        of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the button id here; onOkClicked ignores it and only dismisses.
        fragment.onOkClicked(dialogInterface, i);
    }
}
