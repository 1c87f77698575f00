/*
 * Runs the player behind a media session. Session callbacks from controllers, and media-button
 * intents delivered to onStartCommand, become calls to playIndex, pause, stop and skipTo, which
 * drive one MediaPlayer over an asset file. A name's index maps to a media id and a start time
 * from the metadata provider; when the same path is already loaded, playing a name seeks that
 * player rather than opening the file again. Loading is asynchronous, so pendingSeekMs and
 * playWhenReady carry the request until onPrepared applies it. Every state change goes through
 * setState, and while playing a poller moves the session metadata to the name under the current
 * position.
 */
package com.talsano.android.asmaulhusna.player.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.player.SongData;
import com.talsano.android.asmaulhusna.player.metadata.SongMetadataProvider;
import com.talsano.android.asmaulhusna.player.notification.NotificationController;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;
import com.talsano.android.asmaulhusna.player.util.PlaybackStateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Plays the recitation of the names: one song (the default SongData, an asset file) holds all
 * names one after another, and playing name "name:NN" seeks to that name's start time. While it
 * plays, the session metadata follows the name being recited.
 */
public class MusicService extends MediaBrowserServiceCompat implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Custom action sent through the session's transport controls; onCustomAction then reopens the
     * default song at the current name.
     */
    public static final String ACTION_SONG_CHANGE = "song_change";
    /** Channel of the media notification (API 26+), created in onCreate. */
    public static final String NOTIFICATION_CHANNEL_ID = "player";
    private static final String MEDIA_ROOT_ID = "root";
    /**
     * Period of positionPoller while playing, so a new name reaches the session roughly this long
     * after the position crosses its start time.
     */
    private static final long POLL_INTERVAL_MS = 300;

    /**
     * Bound to the thread that constructs the service; positionPoller runs on it.
     */
    private final Handler handler = new Handler();
    private MediaSessionCompat session;
    private SongMetadataProvider metadataProvider;
    private NotificationController notificationController;
    private AudioManager audioManager;

    /**
     * Null until playIndex creates it and again after releasePlayer. playerPath is the asset it
     * was opened with, compared with the chosen song to decide whether the player can be reused.
     */
    private MediaPlayer player;
    private String playerPath;
    /**
     * prepared turns true in onPrepared; until then a seek and a start are held in pendingSeekMs
     * and playWhenReady.
     */
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * Set by seekPlayer and cleared by onSeekComplete or by one skipped poll, so the poller never
     * maps a position from before the seek back to the old name.
     */
    private boolean seeking;
    private int pendingSeekMs;

    /**
     * -1 means no name yet, and onPlay then starts from index 0.
     */
    private int currentIndex = -1;
    /**
     * Last state published by setState; pause, skipTo and startPlayer read it instead of asking
     * the session.
     */
    private int state = PlaybackStateCompat.STATE_NONE;

    /** Follows the playing position and moves the metadata to the name being recited. */
    private final Runnable positionPoller = new Runnable() {
        @Override
        public void run() {
            // The poller reschedules itself only while the player is prepared and playing;
            // startPlayer posts it again.
            if (player != null && prepared && player.isPlaying()) {
                if (seeking) {
                    // The position may still be the one before the seek; look again next time
                    seeking = false;
                } else {
                    int index = metadataProvider.getTrackIndexAtTime(player.getCurrentPosition());
                    // A negative index is ignored, and an unchanged one is skipped so the metadata
                    // is not republished on every poll.
                    if (index >= 0 && index != currentIndex) {
                        setCurrentIndex(index);
                    }
                }
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Both permanent and transient loss pause; other focus changes are ignored
                    // here.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        pause();
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        metadataProvider = new SongMetadataProvider(this);
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW));
        }

        session = new MediaSessionCompat(this, "MusicService");
        session.setCallback(new SessionCallback());
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Published before clients can connect, so a controller's first state already offers play,
        // play from media id and play/pause (the default case of getAvailableActions).
        setState(PlaybackStateCompat.STATE_NONE, 0, null);
        setSessionToken(session.getSessionToken());

        // Needs the session token, so it comes after setSessionToken
        notificationController = new NotificationController(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Media buttons of the notification (PlaybackStateUtil) arrive here
        MediaButtonReceiver.handleIntent(session, intent);
        // The system does not recreate the service by itself after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Polling is stopped first so the poller cannot touch the player that is released next.
        handler.removeCallbacks(positionPoller);
        notificationController.stop();
        releasePlayer();
        audioManager.abandonAudioFocus(focusListener);
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, with no check of its package or uid.
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId,
                               Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Only the root has children, one playable item per name metadata; any other parent id
        // gets an empty list.
        if (MEDIA_ROOT_ID.equals(parentId)) {
            for (MediaMetadataCompat metadata : metadataProvider.getAllMetadata()) {
                items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // A malformed id becomes -1 and goes through the same index check in playIndex as any
            // other index.
            playIndex(MediaIdHelper.toIndex(mediaId));
        }

        @Override
        public void onPlay() {
            // Three cases: with no player the song opens at the current name (currentIndex -1
            // gives index 0); a prepared player resumes where it is; a player still preparing is
            // told to start once onPrepared runs.
            if (player == null) {
                playIndex(Math.max(currentIndex, 0));
            } else if (prepared) {
                startPlayer();
            } else {
                playWhenReady = true;
                setState(PlaybackStateCompat.STATE_BUFFERING, pendingSeekMs, null);
            }
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onSkipToNext() {
            skipTo(currentIndex + 1);
        }

        @Override
        public void onSkipToPrevious() {
            skipTo(currentIndex - 1);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (ACTION_SONG_CHANGE.equals(action)) {
                // The new song id is already stored; play it from the current name, or from the
                // first when nothing has played yet
                releasePlayer();
                // releasePlayer has cleared playerPath, so playIndex cannot reuse the old player
                // even if the path matches and opens the file again.
                playIndex(Math.max(currentIndex, 0));
            }
        }
    }

    /** Plays the song of the chosen recitation from the start of the name with this index. */
    private void playIndex(int index) {
        // Both checks publish STATE_ERROR through setError, which also releases any player; the
        // index must be one of the song's timed indexes.
        SongData song = SongData.getDefault(this);
        if (song == null) {
            setError(getString(R.string.player_error_no_song));
            return;
        }
        if (!song.getTIndexes().contains(index)) {
            setError(getString(R.string.player_error_no_name));
            return;
        }
        // Metadata switches before loading, so controllers show the chosen name while buffering.
        setCurrentIndex(index);
        int startMs = metadataProvider.getStartTime(MediaIdHelper.toMediaId(index));
        // Same asset already open: a prepared player seeks and starts at once; a player still
        // preparing has its pending start time replaced, which onPrepared then applies.
        if (player != null && song.getPath().equals(playerPath)) {
            if (prepared) {
                seekPlayer(startMs);
                startPlayer();
            } else {
                pendingSeekMs = startMs;
                playWhenReady = true;
            }
            return;
        }

        // A new player's listeners route back to this service; the partial wake lock keeps the CPU
        // running while the screen is off.
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        playerPath = song.getPath();
        // Read by onPrepared; a pause before then clears playWhenReady so the player stays paused
        // at this time.
        pendingSeekMs = startMs;
        playWhenReady = true;
        try {
            AssetFileDescriptor afd = getAssets().openFd(playerPath);
            // The AssetFileDescriptor overload exists from API 24; before that, the asset's
            // descriptor is passed with its offset and length inside the package file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                player.setDataSource(afd);
            } else {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            afd.close();
            // Returns at once; the outcome arrives in onPrepared or onError.
            player.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING, startMs, null);
        } catch (IOException e) {
            // setError releases the half-built player, so a later play creates a fresh one.
            Timber.e(e, "Cannot open %s", playerPath);
            setError(getString(R.string.player_error_load, song.getTitle()));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeks even when the pending time is 0; after a pause during buffering, the published
        // position is that pending time.
        prepared = true;
        seekPlayer(pendingSeekMs);
        if (playWhenReady) {
            startPlayer();
        } else {
            setState(PlaybackStateCompat.STATE_PAUSED, pendingSeekMs, null);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Lets the next poll read the position again.
        seeking = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop has released the player, so with index -1 the next onPlay takes the player == null
        // branch and opens the song at index 0.
        stop();
        // The whole recitation was heard: the next play starts again from the first name
        currentIndex = -1;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        Timber.e("MediaPlayer error %d, %d", what, extra);
        setError(getString(R.string.player_error_playback, what, extra));
        return true;
    }

    private void startPlayer() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // Only on the move into PLAYING; a repeated start while already playing does not start the
        // service again.
        if (state != PlaybackStateCompat.STATE_PLAYING) {
            // Started (not only bound) so playback outlives the screens; the notification puts
            // the service in the foreground right away.
            ContextCompat.startForegroundService(this, new Intent(this, MusicService.class));
        }
        session.setActive(true);
        player.start();
        setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), null);
        notificationController.start();
        // Removing first keeps a single poller chain when start runs while a poll is pending.
        handler.removeCallbacks(positionPoller);
        handler.postDelayed(positionPoller, POLL_INTERVAL_MS);
    }

    private void pause() {
        // Acts only in PLAYING and BUFFERING; a pause in any other state changes nothing.
        if (!PlaybackStateUtil.isPlayingState(state)) {
            return;
        }
        // Keeps onPrepared from starting a player that is still loading.
        playWhenReady = false;
        handler.removeCallbacks(positionPoller);
        // An unprepared player has no position, so the pending start time is published instead.
        long position = pendingSeekMs;
        if (player != null && prepared) {
            player.pause();
            position = player.getCurrentPosition();
        }
        setState(PlaybackStateCompat.STATE_PAUSED, position, null);
    }

    private void stop() {
        // currentIndex is kept, so a later play opens the same name at its start; stopSelf ends
        // the started service.
        handler.removeCallbacks(positionPoller);
        releasePlayer();
        audioManager.abandonAudioFocus(focusListener);
        setState(PlaybackStateCompat.STATE_STOPPED, 0, null);
        session.setActive(false);
        notificationController.stop();
        stopSelf();
    }

    /** Moves to the name with this index (next or previous), keeping play or pause. */
    private void skipTo(int index) {
        SongData song = SongData.getDefault(this);
        // Example: at index 5, next asks for 6; if 6 is not one of the song's indexes, nothing
        // happens. With no current name, skipping does nothing.
        if (currentIndex < 0 || song == null || !song.getTIndexes().contains(index)) {
            return;
        }
        // Without a prepared player for this song, the skip falls back to playIndex, which also
        // starts playback.
        if (player == null || !prepared || !song.getPath().equals(playerPath)) {
            playIndex(index);
            return;
        }
        int startMs = metadataProvider.getStartTime(MediaIdHelper.toMediaId(index));
        setCurrentIndex(index);
        // A prepared player only seeks; the state is republished unchanged with the new position,
        // so playing continues and a paused player stays paused at the new name.
        seekPlayer(startMs);
        setState(state, startMs, null);
    }

    private void seekPlayer(int ms) {
        seeking = true;
        player.seekTo(ms);
    }

    private void setCurrentIndex(int index) {
        currentIndex = index;
        // Every index change pushes that name's metadata to the session, which the controls strip
        // shows.
        session.setMetadata(metadataProvider.getMetadataByIndex(index));
    }

    private void setError(String message) {
        // currentIndex is kept, so a later play retries the same name.
        handler.removeCallbacks(positionPoller);
        releasePlayer();
        setState(PlaybackStateCompat.STATE_ERROR, 0, message);
        notificationController.stop();
    }

    private void setState(int newState, long position, String errorMessage) {
        state = newState;
        // Speed 1 while playing and 0 otherwise, stamped with elapsedRealtime, lets controllers
        // extrapolate the position; the actions depend on the state alone.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateUtil.getAvailableActions(newState))
                .setState(newState, position,
                        newState == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f,
                        SystemClock.elapsedRealtime());
        // Only setError passes a message.
        if (errorMessage != null) {
            builder.setErrorMessage(errorMessage);
        }
        session.setPlaybackState(builder.build());
    }

    private void releasePlayer() {
        // Resets only the player fields; currentIndex, pendingSeekMs and playWhenReady stay as
        // they are.
        if (player != null) {
            player.release();
            player = null;
        }
        playerPath = null;
        prepared = false;
        seeking = false;
    }
}
