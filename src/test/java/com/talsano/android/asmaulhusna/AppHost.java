package com.talsano.android.asmaulhusna;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.talsano.android.asmaulhusna.player.PlayerConnection;
import com.talsano.android.asmaulhusna.player.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app and Robolectric does not: the music service bound through its binder when a screen
 * connects to it, a media session service (MediaSessionHost) and the media info of the song assets for Robolectric's
 * MediaPlayer.
 */
public final class AppHost {

  public static MusicService install() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    for (String path : new String[] {"audio/s01.ogg", "audio/s02.ogg"}) {
      try (AssetFileDescriptor afd = app.getAssets().openFd(path)) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), new ShadowMediaPlayer.MediaInfo(30000, 0));
      }
    }
    MediaSessionHost.install(app);
    // A new process: the player screens connect to this service, not to one of an earlier run
    ReflectionHelpers.setStaticField(PlayerConnection.class, "sInstance", null);
    MusicService service = Robolectric.buildService(MusicService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
        service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    return service;
  }
}
