package com.talsano.android.asmaulhusna.dialog;

import com.talsano.android.asmaulhusna.player.SongData;

/**
 * No-ops implementation of {@code OnSongChosenListener} listener.
 * It is a singleton and should be accessed using the {@link #getInstance()} method.
 */
final class NoOpSongListener implements SongChooserDialogFragment.OnSongChosenListener {

    /**
     * Singleton instance.
     */
    private static final NoOpSongListener INSTANCE =
            new NoOpSongListener();

    /**
     * Private, no-arg constructor
     */
    private NoOpSongListener() {
    }

    /**
     * Returns the singleton instance of this listener
     *
     * @return singleton instance
     */
    public static SongChooserDialogFragment.OnSongChosenListener getInstance() {
        // One shared stateless instance is used by every fragment as the detached state, so
        // callback is never null.
        return INSTANCE;
    }

    /**
     * Does nothing
     *
     * @param previous The previously selected song
     * @param current  The currently selected song
     */
    @Override
    public void onSongChosen(SongData previous, SongData current) {
    }
}
