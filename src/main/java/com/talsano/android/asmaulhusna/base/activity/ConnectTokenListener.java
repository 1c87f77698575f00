/*
 * Adapts PlayerConnection's token callback to a BaseMediaActivity by passing each received session
 * token to connectToSession. Both this class and connectToSession are package-private, so the
 * factory method is how other classes in this package obtain one.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.support.v4.media.session.MediaSessionCompat;

import com.talsano.android.asmaulhusna.player.PlayerConnection;

final class ConnectTokenListener implements PlayerConnection.TokenCallback {

  private final BaseMediaActivity activity;

  private ConnectTokenListener(BaseMediaActivity activity) {
    this.activity = activity;
  }

  public static PlayerConnection.TokenCallback create(BaseMediaActivity activity) {
    return new ConnectTokenListener(activity);
  }

  @Override
  public void onTokenReceived(MediaSessionCompat.Token token) {
    activity.connectToSession(token);
  }
}
