package com.talsano.android.asmaulhusna.player.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.talsano.android.asmaulhusna.player.service.MusicService;

/**
 * Helpers around playback states: the media-button intents of the notification and the actions
 * the session offers in each state.
 */
public final class PlaybackStateUtil {

    private PlaybackStateUtil() {
    }

    /**
     * Builds a PendingIntent that delivers an ACTION_MEDIA_BUTTON intent carrying a key-down event
     * of the given key code (e.g. {@link KeyEvent#KEYCODE_MEDIA_PLAY}) to {@link MusicService}.
     * The key code is the request code, so each key gets its own PendingIntent.
     */
    public static PendingIntent buildMediaButtonPendingIntent(Context context, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(new ComponentName(context, MusicService.class));
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getService(context, keyCode, intent, flags);
    }

    /**
     * Returns the transport actions available in a playback state.
     */
    public static long getAvailableActions(int state) {
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_PAUSE;
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
                return actions | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            case PlaybackStateCompat.STATE_PAUSED:
                return actions | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            default:
                return actions | PlaybackStateCompat.ACTION_PLAY;
        }
    }

    /**
     * True for the states in which playback is going on or about to (playing or buffering).
     */
    public static boolean isPlayingState(int state) {
        return state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_BUFFERING;
    }
}
