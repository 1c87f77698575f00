package com.talsano.android.asmaulhusna.dialog;

import android.content.DialogInterface;

/**
 * An {@link android.content.DialogInterface.OnClickListener} implementation called as
 * <quote>lambda</quote>.
 * <p>
 * <p>Instances of this class are used by the
 * {@link ReciteHowToDialogFragment#onCreateDialog(android.os.Bundle) ReciteHowToDialogFragment#onCreateDialog}
 * callback method.</p>
 */
final class ReciteDismissListener implements DialogInterface.OnClickListener {
    /**
     * The {@link ReciteHowToDialogFragment} on which to call the method when the lambda is invoked.
     */
    private final ReciteHowToDialogFragment fragment;

    /**
     * Creates a new instance of this class
     *
     * @param fragment the {@link ReciteHowToDialogFragment} on which to call the method when
     *                 the lambda is invoked.
     */
    private ReciteDismissListener(ReciteHowToDialogFragment fragment) {
        // The fragment is held strongly for as long as the dialog keeps this listener.
        this.fragment = fragment;
    }

    /**
     * Factory method for creating new instances of this class.
     *
     * @param fragment the {@link ReciteHowToDialogFragment} on which to call the method when
     *                 the lambda is invoked.
     * @return the new instance of this class
     */
    public static DialogInterface.OnClickListener create(ReciteHowToDialogFragment fragment) {
        // Returned as the plain interface so the builder call needs no knowledge of this class.
        return new ReciteDismissListener(fragment);
    }

    /**
     * Invoked when the dialog receives a click.
     * This method calls {@link ReciteHowToDialogFragment#onOkClicked(DialogInterface, int)} on the
     * fragment with which this lambda was created.
     *
     * @param dialogInterface the dialog that received the click
     * @param i               the button that was clicked (e.g.
     *                        {@link android.content.DialogInterface#BUTTON1}) or the position
     *                        of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the OK button id; onOkClicked ignores it and only dismisses.
        fragment.onOkClicked(dialogInterface, i);
    }
}
