package com.talsano.android.asmaulhusna;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v7.app.AppCompatDelegate;

import butterknife.internal.DebouncingOnClickListener;

import com.anjlab.android.iab.v3.Billing;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.bookmark.BookmarkPreferences;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.player.PlayerConnection;
import com.talsano.android.asmaulhusna.player.service.MusicService;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app and Robolectric does not: the music service bound through its binder when a screen
 * connects to it, a media session service (MediaSessionHost) and the media info of the song assets for Robolectric's
 * MediaPlayer. Each test starts as a fresh process would: the app's singletons outlive a Robolectric test (the sandbox
 * keeps class statics) while the application and its preference files are new in each, so they are dropped here.
 */
public final class AppHost {

  public static MusicService install() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Billing.reset();
    ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    ReflectionHelpers.setStaticField(BookmarkManager.class, "instance", null);
    ReflectionHelpers.setStaticField(BookmarkPreferences.class, "instance", null);
    ReflectionHelpers.setStaticField(NameItem.class, "bookmarkedNames", null);
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    // a click's re-enabling is posted to the main looper, which a test may end before running
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    for (String path : new String[] {"audio/s01.ogg", "audio/s02.ogg"}) {
      try (AssetFileDescriptor afd = app.getAssets().openFd(path)) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), new ShadowMediaPlayer.MediaInfo(30000, 0));
      }
    }
    MediaSessionHost.install(app);
    // the player screens connect to this service, not to one of an earlier test
    ReflectionHelpers.setStaticField(PlayerConnection.class, "sInstance", null);
    MusicService service = Robolectric.buildService(MusicService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
        service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    return service;
  }
}
