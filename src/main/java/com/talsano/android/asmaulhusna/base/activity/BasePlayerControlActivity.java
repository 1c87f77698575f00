/*
 * Adds a playback controls fragment and a controller layout to media activities. onCreate records
 * whether this is a fresh creation before the parent runs. setContentView then either adds a new
 * PlaybackControlsFragment into lyController, or, after recreation, finds the restored one by its
 * tag. When the session connects, the fragment is notified through onConnected.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.player.ui.ControllerLayout;
import com.talsano.android.asmaulhusna.player.ui.PlaybackControlsFragment;
import timber.log.Timber;

public abstract class BasePlayerControlActivity extends BaseMediaActivity {
  
  private PlaybackControlsFragment controlFragment;
  private boolean firstCreate;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the flag is ready for any later setContentView call.
    firstCreate = savedInstanceState == null;
    super.onCreate(savedInstanceState);
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);

    if (firstCreate) {
      // A new one
      controlFragment = PlaybackControlsFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.lyController, controlFragment, "mControlFragment")
          .commitNow();
    } else {
      // The tag must match the one used in add above. If nothing is found, controlFragment stays
      // null.
      controlFragment = (PlaybackControlsFragment) getSupportFragmentManager().findFragmentByTag("mControlFragment");
    }
  }

  @Override protected void onMediaSessionConnected() {
    if (controlFragment != null) {
      controlFragment.onConnected();
    }
  }

  @BindView(R.id.lyController) ControllerLayout mLyController;

  protected void showPlaybackControls(boolean animate) {
    Timber.d("showPlaybackControls");
    // The view binding is optional, so this field is null when the layout has no lyController
    // view. Each control method then does nothing, or returns false.
    if (mLyController != null) {
      mLyController.show(animate);
    }
  }

  protected void hidePlaybackControls(boolean animate) {
    Timber.d("hidePlaybackControls");
    if (mLyController != null) {
      mLyController.hide(animate);
    }
  }

  protected boolean isPlaybackControlsShown() {
    return mLyController != null && mLyController.isControllerVisible();
  }
}
