/*
 * Connects an activity to the app's media session and forwards controller events to overridable
 * hooks. onPostCreate registers with the PlayerConnection singleton through a
 * ConnectTokenListener. When a token arrives, connectToSession builds a MediaControllerCompat,
 * attaches it to the activity and registers the shared callback. It then replays the current state
 * and metadata through that callback. isPlaying depends on playbackState, which only
 * onMediaPlaybackStateOnlyChanged writes. onDestroy unregisters from the connection and detaches
 * the callback.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.talsano.android.asmaulhusna.player.PlayerConnection;
import com.talsano.android.asmaulhusna.player.callback.PlaybackCallback;
import timber.log.Timber;

public abstract class BaseMediaActivity extends BasePremiumActivity {

  private boolean inPostCreate;

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Timber.d("Activity onPostCreate");

    PlayerConnection playerConnection = PlayerConnection.getInstance();

    // The flag is true only while register runs. If the token is delivered during that call, hooks
    // fired from connectToSession see isInPostCreate() as true; later deliveries see false.
    inPostCreate = true;
    playerConnection.register(this, ConnectTokenListener.create(this));
    inPostCreate = false;
  }

  @Override
  protected void onDestroy() {
    // Tells the connection whether the activity is finishing or only being destroyed for
    // recreation.
    PlayerConnection.getInstance().unregister(this, isFinishing());
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
    // No controller exists if the token never arrived.
    if (controller != null) {
      controller.unregisterCallback(controllerCallback);
    }
    super.onDestroy();
  }

  /**
   * Called after connecting to the media session.
   */
  protected void onMediaSessionConnected() {
    // for inheritance
  }

  /**
   * Access Playback media-related things
   */
  protected PlaybackStateCompat getPlaybackState() {
    // Each accessor returns null until connectToSession has attached a controller, so callers must
    // handle null.
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
    return controller == null ? null : controller.getPlaybackState();
  }

  protected MediaMetadataCompat getMetadata() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
    return controller == null ? null : controller.getMetadata();
  }

  protected MediaControllerCompat.TransportControls getTransportControls() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
    return controller == null ? null : controller.getTransportControls();
  }

  /**
   * Starts at STATE_NONE, so isPlaying() is false until the first state change
   * arrives. Only onMediaPlaybackStateOnlyChanged updates it, so overrides must call super.
   */
  private int playbackState = PlaybackStateCompat.STATE_NONE;
  /**
   * Check if it is playing or not.
   * 
   * @return false if the state is {@link PlaybackStateCompat#STATE_NONE},
   *         {@link PlaybackStateCompat#STATE_STOPPED} or
   *         {@link PlaybackStateCompat#STATE_ERROR}, true otherwise
   */
  protected boolean isPlaying() {
    // Any state not listed counts as playing. For example, STATE_PAUSED or STATE_BUFFERING makes
    // this return true.
    switch (playbackState) {
        case PlaybackStateCompat.STATE_NONE:
        case PlaybackStateCompat.STATE_STOPPED:
        case PlaybackStateCompat.STATE_ERROR:
            return false;
    }
    return true;
  }

  /**
   * One instance is used for both registerCallback and unregisterCallback, so the same reference
   * must stay in this field. Each override calls super first, then logs, then forwards to the
   * matching hook.
   */
  private final PlaybackCallback controllerCallback = new PlaybackCallback() {
    @Override public void onPlaybackStateChanged(PlaybackStateCompat state) {
      super.onPlaybackStateChanged(state);
      Timber.d("onPlaybackStateChanged(): state = [%s]", state);
      onMediaPlaybackStateChanged(state);
    }

    @Override public void onPlaybackStateOnlyChanged(int oldState, int currentState) {
      super.onPlaybackStateOnlyChanged(oldState, currentState);
      Timber.d("onPlaybackStateOnlyChanged(): old = [%d], current = [%d]", oldState, currentState);
      onMediaPlaybackStateOnlyChanged(oldState, currentState);
    }

    @Override public void onPlaybackActionsOnlyChanged(long oldActions, long currentActions) {
      super.onPlaybackActionsOnlyChanged(oldActions, currentActions);
      Timber.d("onPlaybackActionsOnlyChanged(): oldActions=[%d], currentActions=[%d]",
          oldActions, currentActions);
      onPlaybackActionsChanged(oldActions, currentActions);
    }

    @Override public void onMetadataChanged(MediaMetadataCompat metadata) {
      super.onMetadataChanged(metadata);
      Timber.d("onMetadataChanged(): metadata = [%s]", metadata);
      onMediaMetadataChanged(metadata);
    }
  };

  protected void onMediaMetadataChanged(MediaMetadataCompat metadata) {
    // for quick overrides
  }

  protected void onPlaybackActionsChanged(long oldActions, long currentActions) {
    // for quick overrides
  }

  protected void onMediaPlaybackStateChanged(PlaybackStateCompat state) {
    // for quick overrides
  }

  protected void onMediaPlaybackStateOnlyChanged(int oldState, int newState) {
    // This is the only write to playbackState, so subclasses overriding this hook must call super
    // to keep isPlaying current.
    this.playbackState = newState;
  }

  void connectToSession(MediaSessionCompat.Token token) {
    // A token that arrives after the activity is gone is ignored.
    if (!isActivityAlive()) return;

    try {
      MediaControllerCompat mediaController = new MediaControllerCompat(this, token);
      MediaControllerCompat.setMediaController(this, mediaController);
      mediaController.registerCallback(controllerCallback);
    } catch (RemoteException e) {
      // After a RemoteException, execution continues below. The getters then return whatever
      // controller the activity already had, possibly null.
      Timber.d(e, "connectToSession: RemoteException");
    }

    onMediaSessionConnected();

    // Pushes the controller's current state and metadata through the callback, so the hooks
    // reflect the session right away instead of waiting for the next change.
    controllerCallback.updatePlaybackState(getPlaybackState(), true);
    controllerCallback.onMetadataChanged(getMetadata());
  }

  public boolean isInPostCreate() {
    return inPostCreate;
  }
}
