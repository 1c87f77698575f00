package com.talsano.android.asmaulhusna.player.callback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Media controller callback that compares each playback state with the previous one and reports
 * a change of the state code and a change of the available actions separately.
 * Overrides must call super so the comparison stays in step.
 */
public class PlaybackCallback extends MediaControllerCompat.Callback {
    private int state = PlaybackStateCompat.STATE_NONE;
    private long actions = 0;

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        updatePlaybackState(state, false);
    }

    /**
     * Takes a new playback state; null counts as {@link PlaybackStateCompat#STATE_NONE} with no
     * actions. With force, both change hooks run even when nothing changed.
     */
    public void updatePlaybackState(PlaybackStateCompat playbackState, boolean force) {
        int oldState = state;
        long oldActions = actions;
        state = playbackState == null ? PlaybackStateCompat.STATE_NONE : playbackState.getState();
        actions = playbackState == null ? 0 : playbackState.getActions();

        if (force || oldState != state) {
            onPlaybackStateOnlyChanged(oldState, state);
        }
        if (force || oldActions != actions) {
            onPlaybackActionsOnlyChanged(oldActions, actions);
        }
    }

    /**
     * Called when the state code changed (or on a forced update).
     */
    public void onPlaybackStateOnlyChanged(int oldState, int newState) {
        // for overrides
    }

    /**
     * Called when the available actions changed (or on a forced update).
     */
    public void onPlaybackActionsOnlyChanged(long oldActions, long newActions) {
        // for overrides
    }

    public int getState() {
        return state;
    }

    public long getActions() {
        return actions;
    }
}
