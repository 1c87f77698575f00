/*
 * Shows and updates the media notification for MusicService and moves the service in and out of
 * the foreground to match playback. The constructor gets a MediaControllerCompat for the service's
 * session token and prebuilds the play, pause and stop media-button intents. start reads the
 * current metadata and playback state, builds a notification with previous, play/pause and next
 * actions, registers a controller callback and posts the notification. From then on the callback
 * drives it: playing reposts in the foreground, buffering changes nothing, stopped or none calls
 * stop, other states keep the notification but leave the foreground, and metadata changes retitle
 * it.
 */
package com.talsano.android.asmaulhusna.player.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import timber.log.Timber;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.main.MainActivity;
import com.talsano.android.asmaulhusna.player.service.MusicService;
import com.talsano.android.asmaulhusna.player.util.PlaybackStateUtil;
import com.talsano.android.asmaulhusna.util.ThemeColorResolver;

public class NotificationController {
    /**
     * The same id is used for startForeground, notify and cancel, so every post replaces one
     * notification entry.
     */
    private static final int NOTIFICATION_ID = 412;

    /**
     * Built once so updatePlayPauseAction can swap between the pause and play intents without
     * creating new ones.
     */
    private final PendingIntent pauseIntent;

    private final PendingIntent playIntent;

    private final PendingIntent deleteIntent;

    private final int accentColor;

    private final MusicService service;

    private PlaybackStateCompat playbackState;

    private MediaMetadataCompat metadata;

    private NotificationCompat.Builder notificationBuilder;

    private final NotificationManager notificationManager;

    /**
     * True from startForeground until hideNotification; postNotification uses it to decide between
     * promoting the service and just updating the notification.
     */
    private boolean isForeground;

    /**
     * Set only after start has built a notification and registered the callback. It keeps start
     * and stop from running twice and tells updateSessionToken whether to re-register.
     */
    private boolean isRegistered = false;

    private MediaControllerCompat controller;
    private MediaSessionCompat.Token sessionToken;

    public NotificationController(MusicService service) {
        this.service = service;
        // Runs first so that controller exists when start later reads metadata and state from it.
        updateSessionToken();

        accentColor = ThemeColorResolver.getThemeColor(service, R.attr.colorPrimary, Color.DKGRAY);
        notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);

        pauseIntent = PlaybackStateUtil.buildMediaButtonPendingIntent(service,
                KeyEvent.KEYCODE_MEDIA_PAUSE);
        playIntent = PlaybackStateUtil.buildMediaButtonPendingIntent(service,
                KeyEvent.KEYCODE_MEDIA_PLAY);
        deleteIntent = PlaybackStateUtil.buildMediaButtonPendingIntent(service,
                KeyEvent.KEYCODE_MEDIA_STOP);

        // Removes all notifications this app has posted before this controller posts its own.
        notificationManager.cancelAll();
    }

    public void start() {
        if (!isRegistered) {
            // Both values are read fresh. If either is null, buildNotification returns null,
            // nothing is registered, and a later start call tries again.
            metadata = controller.getMetadata();
            playbackState = controller.getPlaybackState();

            notificationBuilder = buildNotification();
            if (notificationBuilder != null) {
                controller.registerCallback(controllerCallback);
                postNotification();
                isRegistered = true;
            }
        }
    }

    public void stop() {
        if (isRegistered) {
            isRegistered = false;
            controller.unregisterCallback(controllerCallback);
            // Removes the notification and calls stopForeground(true).
            hideNotification(true);
        }
    }


    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state;
            Timber.d("Received new playback state %s", state);
            // For example, STATE_PAUSED reaches updatePlaybackState, which switches the button to
            // play and leaves the foreground while keeping the notification. STATE_STOPPED tears
            // everything down through stop instead.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED
                    || state.getState() == PlaybackStateCompat.STATE_NONE) {
                stop();
            }
            else if (state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                // Leave the notification as it is while buffering
            }
            else {
                updatePlaybackState();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat newMetadata) {
            metadata = newMetadata;
            Timber.d("Received new metadata %s", newMetadata);
            // Null metadata is stored but leaves the posted notification unchanged. The title and
            // subtitle are written into the existing builder, so later posts from
            // updatePlaybackState carry the new text; this notify does not change the foreground
            // state.
            if (metadata != null) {
                MediaDescriptionCompat description = metadata.getDescription();

                Notification notification = notificationBuilder
                        .setContentIntent(createContentIntent())
                        .setContentTitle(description.getTitle())
                        .setContentText(description.getSubtitle())
                        .build();

                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Timber.d("Session was destroyed, resetting to the new session token");
            updateSessionToken();
        }
    };

    private void updateSessionToken() {
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        // Rebinds only on first use or when the token differs, moving the callback from the old
        // controller to the new one if started. On RemoteException the exception is only logged
        // and controller keeps its previous value, which is null on first use.
        if (sessionToken == null || !sessionToken.equals(freshToken)) {
            if (controller != null) {
                controller.unregisterCallback(controllerCallback);
            }
            sessionToken = freshToken;
            try {
                controller = new MediaControllerCompat(service, sessionToken);
            } catch (RemoteException e) {
                Timber.d(e, "updateSessionToken: RemoteException");
            }
            if (isRegistered) {
                controller.registerCallback(controllerCallback);
            }
        }
    }

    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(service, MainActivity.class);
        openUI.setAction(Intent.ACTION_MAIN);
        openUI.addCategory(Intent.CATEGORY_LAUNCHER);
        openUI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openUI.putExtra("asma.EXTRA_START_FULLPLAYER", true);
        // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with that
        // code, so the newest intent and its extra for opening the full player are the ones used.
        return PendingIntent.getActivity(service, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private NotificationCompat.Builder buildNotification() {
        Timber.d("updateNotificationMetadata. mMetadata=%s", metadata);
        // Both are required: the metadata supplies the title and text, and the playback state
        // picks the play or pause action.
        if (metadata == null || playbackState == null) {
            return null;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, MusicService.NOTIFICATION_CHANNEL_ID);
        // Actions are added in the order previous (0), play/pause (1), next (2);
        // updatePlaybackState relies on play/pause staying at index 1.
        int playPauseButtonPosition = 1;

        PendingIntent previousIntent = PlaybackStateUtil
                .buildMediaButtonPendingIntent(service,
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        notificationBuilder.addAction(R.drawable.ic_noti_skip_previous,
                service.getString(R.string.player_previous_label), previousIntent);

        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            notificationBuilder.addAction(R.drawable.ic_noti_pause,
                    service.getString(R.string.player_pause_label), pauseIntent);
        } else {
            notificationBuilder.addAction(R.drawable.ic_noti_play,
                    service.getString(R.string.player_play_label), playIntent);
        }

        PendingIntent nextIntent = PlaybackStateUtil
                .buildMediaButtonPendingIntent(service,
                        KeyEvent.KEYCODE_MEDIA_NEXT);
        notificationBuilder.addAction(R.drawable.ic_noti_skip_next,
                service.getString(R.string.player_next_label), nextIntent);

        MediaDescriptionCompat description = metadata.getDescription();
        Bitmap art = BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_main_logo);

        // Dismissing the notification and pressing its cancel button both send a media STOP key
        // event. setShowWhen(false) with setWhen(0L) keeps a timestamp off the notification.
        notificationBuilder
            .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(playPauseButtonPosition, // show play/pause and next
                        // in compact view
                        playPauseButtonPosition + 1)
                        .setMediaSession(sessionToken).setShowCancelButton(true)
                        .setCancelButtonIntent(PlaybackStateUtil.buildMediaButtonPendingIntent(service,
                                KeyEvent.KEYCODE_MEDIA_STOP)))
                .setColor(accentColor).setShowWhen(false)
                .setWhen(0L)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(createContentIntent()).setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle()).setDeleteIntent(deleteIntent).setLargeIcon(art);

        return notificationBuilder;
    }

    /**
     * Edits the action held by the builder in place, so the next build shows the change. Fields
     * are reassigned only when the icon does not already match. For example, in state PLAYING with
     * the play icon showing, the action gets the pause label, icon and pauseIntent.
     */
    private void updatePlayPauseAction(NotificationCompat.Action action) {
        Timber.d("updatePlayPauseAction");

        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            if (action.icon != R.drawable.ic_noti_pause) {
                action.title = service.getString(R.string.player_pause_label);
                action.icon = R.drawable.ic_noti_pause;
                action.actionIntent = pauseIntent;
            }
        } else {
            if (action.icon != R.drawable.ic_noti_play) {
                action.title = service.getString(R.string.player_play_label);
                action.icon = R.drawable.ic_noti_play;
                action.actionIntent = playIntent;
            }
        }
    }

    private void updatePlaybackState() {
        Timber.d("updateNotificationPlaybackState. mPlaybackState=%s", playbackState);
        // With no playback state, or after stop, the notification is removed and the foreground
        // state dropped.
        if (playbackState == null || !isRegistered) {
            Timber.d("updateNotificationPlaybackState. cancelling notification!");
            hideNotification(true);
            return;
        }

        // The play/pause action is the second one in the builder
        updatePlayPauseAction(notificationBuilder.mActions.get(1));

        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            postNotification();
        }
        else {
            // Not playing: take the service out of the foreground state,
            // keeping the notification
            hideNotification(false);
        }
    }

    private void postNotification() {
        // The first post after leaving the foreground goes through startForeground, which both
        // shows the notification and promotes the service; later posts only notify under the same
        // id.
        if (isForeground) {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        } else {
            service.startForeground(NOTIFICATION_ID, notificationBuilder.build());
            isForeground = true;
        }
    }

    /**
     * true cancels the notification and ends the foreground state. false reposts the current
     * builder, so an updated play button stays visible, and stopForeground(false) leaves it in
     * place. Either way isForeground is cleared, so the next postNotification calls
     * startForeground again.
     */
    private void hideNotification(boolean removeNotificationFromBar) {
        if (removeNotificationFromBar) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        else {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
        service.stopForeground(removeNotificationFromBar);
        isForeground = false;
    }
}
