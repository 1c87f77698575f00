/*
 * Starts playback and reacts to its state for player screens. playSong opens the song chooser
 * dialog when the preference asks for it. Otherwise, when the controls are hidden, it either shows
 * the session's error or calls playFromMediaId through the transport controls. State-only changes
 * toggle the keep-screen-on flag and reach onPlaybackStateUpdated. A chosen song is saved to
 * preferences and announced to MusicService by a custom action.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.annotation.SuppressLint;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.talsano.android.asmaulhusna.dialog.SongChooserDialogFragment;
import com.talsano.android.asmaulhusna.player.SongData;
import com.talsano.android.asmaulhusna.player.service.MusicService;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.util.AnalyticsTracker;
import com.talsano.android.asmaulhusna.util.DialogHelper;
import timber.log.Timber;

public class PlayerActivity extends BasePlayerControlActivity
    implements SongChooserDialogFragment.OnSongChosenListener {

  protected void playSong(String mediaId) {
    if (AppPreferences.getInstance(this).isShowSongChooser()) {
      // With the chooser preference on, this call only shows the dialog and starts no playback.
      DialogHelper.showDialog(this, 1201);
    } else {
      PlaybackStateCompat playbackState = getPlaybackState();
      // When the controls are already shown, the call does nothing.
      if (!isPlaybackControlsShown()) {
        // error
        if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_ERROR) {
          Timber.e("error playbackstate: %s", playbackState.getErrorMessage());
          showToast(playbackState.getErrorMessage(), Toast.LENGTH_SHORT);
        } else {
          Timber.d("FAB: init");

          // default
          if (TextUtils.isEmpty(mediaId)) {
            // With no media id, the first name is played.
            mediaId = "name:00";
          }
          // Logs the default song's id; the media id names where to start, not a song.
          AnalyticsTracker.getInstance(this).logSongPlayed(SongData.getDefault(this).getId());

          MediaControllerCompat.TransportControls transportControls = getTransportControls();
          if (transportControls != null) {
            transportControls.playFromMediaId(mediaId, null);
          }
        }
      }
    }
  }

  @Override
  protected void onMediaPlaybackStateOnlyChanged(int oldState, int newState) {
    // super must run first so playbackState, and therefore isPlaying, stays current.
    super.onMediaPlaybackStateOnlyChanged(oldState, newState);

    Timber.d("state: %d", newState);

    applyPlaybackState(newState);
  }

  @SuppressLint("SwitchIntDef") private void applyPlaybackState(int state) {
    // Only STATE_PLAYING keeps the screen on. Paused or buffering clears the flag, even though
    // isPlaying reports those states as playing.
    if (state == PlaybackStateCompat.STATE_PLAYING) {
      // when playing, keep the screen on
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Passes isInPostCreate so overrides can tell states replayed during onPostCreate registration
    // apart from later changes.
    onPlaybackStateUpdated(state, isInPostCreate());
  }

  protected void onPlaybackStateUpdated(int state, boolean inPostCreate) {
    // for overrides
  }

  @Override public void onSongChosen(SongData oldSong, SongData newSong) {
    getAnalytics().logSongSelected(newSong.getTitle());
    Timber.d("onSongSelected song:%s", newSong.getTitle());

    // The new id is written to preferences first; the custom action below carries no extras.
    AppPreferences.getInstance(this).setSongId(newSong.getId());
    MediaControllerCompat.TransportControls transportControls = getTransportControls();
    if (transportControls != null) {
      transportControls.sendCustomAction(MusicService.ACTION_SONG_CHANGE, null);
    }
  }
}
