/*
 * Shows the current name and song and sends previous, play/pause and next to the session through
 * the activity's MediaControllerCompat. The controller is attached in onConnected, called from
 * onStart and by the host, and detached in onStop or when the session is destroyed, so callbacks
 * arrive only while the fragment is started. A PlaybackCallback subclass turns state changes into
 * the play/pause icon and action changes into the enabled state of the skip buttons, while
 * metadata changes fill the two text views.
 */
package com.talsano.android.asmaulhusna.player.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.player.callback.PlaybackCallback;
import com.talsano.android.asmaulhusna.player.util.PlaybackStateUtil;

/**
 * The playback controls strip: the name being recited and the song, with previous, play/pause
 * and next buttons that drive the media session of the host activity.
 * It follows the activity's MediaControllerCompat while started; the host calls
 * {@link #onConnected()} once that controller is set.
 */
public class PlaybackControlsFragment extends Fragment {

    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageButton btnPrevious;
    private ImageButton btnPlayPause;
    private ImageButton btnNext;

    private MediaControllerCompat controller;
    /**
     * True between onStart and onStop; outside that span onConnected attaches nothing.
     */
    private boolean started;

    /**
     * Each override calls super first, as PlaybackCallback requires; the updates use only the new
     * values.
     */
    private final PlaybackCallback callback = new PlaybackCallback() {
        @Override
        public void onPlaybackStateOnlyChanged(int oldState, int newState) {
            super.onPlaybackStateOnlyChanged(oldState, newState);
            updatePlayPause(newState);
        }

        @Override
        public void onPlaybackActionsOnlyChanged(long oldActions, long newActions) {
            super.onPlaybackActionsOnlyChanged(oldActions, newActions);
            updateActions(newActions);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            updateMetadata(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // A destroyed session sends nothing more; the buttons then do nothing until
            // onConnected finds a new controller.
            detachController();
        }
    };

    public static PlaybackControlsFragment newInstance() {
        return new PlaybackControlsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_controls, container, false);
        tvTitle = view.findViewById(R.id.tvPlayerTitle);
        tvSubtitle = view.findViewById(R.id.tvPlayerSubtitle);
        btnPrevious = view.findViewById(R.id.btnPlayerPrevious);
        btnPlayPause = view.findViewById(R.id.btnPlayerPlayPause);
        btnNext = view.findViewById(R.id.btnPlayerNext);

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null before a controller is attached, so a press then is ignored.
                MediaControllerCompat.TransportControls controls = getTransportControls();
                if (controls != null) {
                    controls.skipToPrevious();
                }
            }
        });
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat.TransportControls controls = getTransportControls();
                if (controls != null) {
                    // Uses the last state the callback saw; BUFFERING counts as playing, so a
                    // press while loading sends pause.
                    if (PlaybackStateUtil.isPlayingState(callback.getState())) {
                        controls.pause();
                    } else {
                        controls.play();
                    }
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat.TransportControls controls = getTransportControls();
                if (controls != null) {
                    controls.skipToNext();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // The activity may already have a controller when the fragment starts again, so attaching
        // is tried here as well as from the host.
        onConnected();
    }

    @Override
    public void onStop() {
        started = false;
        // Stops updates to a stopped UI; onStart attaches again.
        detachController();
        super.onStop();
    }

    /**
     * Attaches the strip to the activity's media controller (set when the session connected) and
     * shows its current state and metadata. Does nothing before the fragment is started or
     * while the activity has no controller; onStart tries again.
     */
    public void onConnected() {
        FragmentActivity activity = getActivity();
        // The views must exist, since they are filled right away.
        if (!started || activity == null || getView() == null) {
            return;
        }
        MediaControllerCompat current = MediaControllerCompat.getMediaController(activity);
        if (current == null) {
            return;
        }
        // Registers only for a different controller, so repeated calls never register the callback
        // twice.
        if (current != controller) {
            detachController();
            controller = current;
            controller.registerCallback(callback);
        }
        updateMetadata(controller.getMetadata());
        // force refreshes the icon and skip buttons even when the state equals the last one seen,
        // for example for views created anew while the state was already PLAYING.
        callback.updatePlaybackState(controller.getPlaybackState(), true);
    }

    private void detachController() {
        if (controller != null) {
            controller.unregisterCallback(callback);
            controller = null;
        }
    }

    private MediaControllerCompat.TransportControls getTransportControls() {
        return controller == null ? null : controller.getTransportControls();
    }

    private void updateMetadata(MediaMetadataCompat metadata) {
        // Views are null before onCreateView; an update arriving then is dropped.
        if (tvTitle == null) {
            return;
        }
        // No metadata clears both lines.
        if (metadata == null) {
            tvTitle.setText(null);
            tvSubtitle.setText(null);
            return;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        tvTitle.setText(description.getTitle());
        tvSubtitle.setText(description.getSubtitle());
    }

    private void updatePlayPause(int state) {
        if (btnPlayPause == null) {
            return;
        }
        // Playing and buffering show pause, other states show play, each with a matching content
        // description.
        if (PlaybackStateUtil.isPlayingState(state)) {
            btnPlayPause.setImageResource(R.drawable.ic_player_pause);
            btnPlayPause.setContentDescription(getString(R.string.player_pause_label));
        } else {
            btnPlayPause.setImageResource(R.drawable.ic_player_play);
            btnPlayPause.setContentDescription(getString(R.string.player_play_label));
        }
    }

    private void updateActions(long actions) {
        if (btnPrevious == null) {
            return;
        }
        // Each skip button follows its own bit: PAUSED offers both skip actions, while STOPPED,
        // NONE and ERROR offer only play, which disables both buttons.
        btnPrevious.setEnabled((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0);
        btnNext.setEnabled((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);
    }
}
