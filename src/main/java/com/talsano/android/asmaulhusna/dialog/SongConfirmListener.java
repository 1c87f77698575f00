package com.talsano.android.asmaulhusna.dialog;

import android.content.DialogInterface;

import java.util.List;

/**
 * An {@link android.content.DialogInterface.OnClickListener} implementation called as
 * <quote>lambda</quote>.
 * <p>
 * <p>Instances of this class are used by the
 * {@link SongChooserDialogFragment#onCreateDialog(android.os.Bundle) SongChooserDialogFragment#onCreateDialog}
 * callback method.</p>
 */
final class SongConfirmListener implements DialogInterface.OnClickListener {

    /**
     * The {@link SongChooserDialogFragment} on which to call the method when the lambda is invoked.
     */
    private final SongChooserDialogFragment fragment;
    /**
     * List of songs
     */
    private final List songs;

    /**
     * Creates a new instance of this class
     *
     * @param fragment the {@link SongChooserDialogFragment} on which to call the method when
     *                 the lambda is invoked.
     * @param songs    the List of songs
     */
    private SongConfirmListener(SongChooserDialogFragment fragment, List songs) {
        // songs is the same list the dialog shows, so checked positions index into it directly.
        this.fragment = fragment;
        // The list is stored by reference, not copied, so it must keep the order used to build the
        // display names.
        this.songs = songs;
    }

    /**
     * Factory method for creating new instances of this class.
     *
     * @param fragment the {@link SongChooserDialogFragment} on which to call the method when
     *                 the lambda is invoked.
     * @param songs    the List of songs
     * @return the new instance of this class
     */
    public static DialogInterface.OnClickListener create(SongChooserDialogFragment fragment,
                                                         List songs) {
        // The raw List type is passed on as is; the fragment reads its elements as SongData.
        return new SongConfirmListener(fragment, songs);
    }

    /**
     * Invoked when the dialog receives a click.
     * This method calls {@link SongChooserDialogFragment#onSongConfirmed(List, DialogInterface, int)}
     * on the fragment with which this lambda was created.
     *
     * @param dialogInterface the dialog that received the click
     * @param i               the button that was clicked (e.g.
     *                        {@link android.content.DialogInterface#BUTTON1}) or the position
     *                        of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the OK button id; the chosen song comes from the list's checked position, not from
        // i.
        fragment.onSongConfirmed(songs, dialogInterface, i);
    }
}
