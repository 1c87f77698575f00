/*
 * Drives the music service through a media controller bound to its session token, the way a client
 * app would, and checks playback state, metadata and the foreground notification. Each test starts
 * from setUp, which clears the preferences singleton and installs a fresh service. It then sends
 * transport controls and idles the main looper so the session callbacks run before anything is
 * asserted. Recitation timing is checked by moving the looper clock forward: under tone A a name
 * lasts 200 ms, and under tone B it lasts 250 ms.
 */
package com.talsano.android.asmaulhusna.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.main.MainActivity;
import com.talsano.android.asmaulhusna.player.service.MusicService;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
  private MusicService service;
  /**
   * Bound to the service's session token, so commands go through the same session callbacks a real
   * client would reach.
   */
  private MediaControllerCompat controller;
  private ShadowNotificationManager notifications;

  @Before public void setUp() throws Exception {
    // Clears the preferences singleton so a song id set by an earlier test, such as s02 or gone,
    // does not carry into this one; it runs before install so the new service sees fresh
    // preferences.
    ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    service = AppHost.install();
    controller = new MediaControllerCompat(service, service.getSessionToken());
    notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  /**
   * Returns null before any metadata is published, as when the session has never played.
   */
  private String mediaId() {
    MediaMetadataCompat m = controller.getMetadata();
    return m == null ? null : m.getDescription().getMediaId();
  }

  private int state() {
    return controller.getPlaybackState().getState();
  }

  /**
   * Idling the main looper after the call lets the session callback and its state and metadata
   * updates run, so assertions right after see them.
   */
  private void play(String mediaId) {
    controller.getTransportControls().playFromMediaId(mediaId, null);
    ShadowLooper.idleMainLooper();
  }

  @Test public void playsFromTheChosenNameAndMetadataFollowsTheRecitation() {
    play("name:05");
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    assertEquals("name:05", mediaId());
    assertEquals("Asmaul Husna: " + service.getString(R.string.name05),
        controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    assertEquals("Asmaul Husna (tone A)", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

    // Worked timing: playing name 5 seeks to 1000 ms, and 700 ms later the position is 1700 ms,
    // inside name 8's slot of 1600 to 1800 ms at 200 ms per name.
    ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS); // name 5 starts at 1000 ms, 8 at 1600 ms
    assertEquals("name:08", mediaId());
  }

  @Test public void pauseSkipPlayAndStopDriveTheState() {
    play("name:10");
    MediaControllerCompat.TransportControls controls = controller.getTransportControls();
    controls.pause();
    ShadowLooper.idleMainLooper();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    // Skipping while paused moves to another name but leaves the session paused.
    controls.skipToNext();
    ShadowLooper.idleMainLooper();
    assertEquals("name:11", mediaId());
    assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    // Two previous steps from name 11 land on 9; both are sent before idling, so queued commands
    // are applied in order.
    controls.skipToPrevious();
    controls.skipToPrevious();
    ShadowLooper.idleMainLooper();
    assertEquals("name:09", mediaId());
    controls.play();
    ShadowLooper.idleMainLooper();
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    // Resuming at name 9, which starts at 1800 ms, and advancing 300 ms reaches 2100 ms, inside
    // name 10's slot.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    assertEquals("name:10", mediaId());
    controls.stop();
    ShadowLooper.idleMainLooper();
    assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
  }

  @Test public void songChangeTakesTheNewSongFromTheCurrentName() {
    play("name:03");
    // The song id is changed straight in preferences; the song_change custom action then makes the
    // service switch songs while keeping the current name.
    AppPreferences.getInstance(service).setSongId("s02");
    controller.getTransportControls().sendCustomAction("song_change", null);
    ShadowLooper.idleMainLooper();
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    assertEquals("name:03", mediaId());
    assertEquals("Asmaul Husna (tone B)", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
    // Name 3 starts at 750 ms under tone B; 700 ms later is 1450 ms, inside name 5's slot of 1250
    // to 1500 ms.
    ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS); // tone B: 250 ms a name
    assertEquals("name:05", mediaId());
  }

  /**
   * The error message is read from the playback state, so each failure case is told apart by its
   * string resource.
   */
  @Test public void badIdsAndMissingSongGiveAnErrorStateWithItsMessage() {
    play("name:xx");
    assertEquals(PlaybackStateCompat.STATE_ERROR, state());
    assertEquals(service.getString(R.string.player_error_no_name), controller.getPlaybackState().getErrorMessage());

    // An unknown song id with a valid name gives the no-song message instead of the no-name one.
    AppPreferences.getInstance(service).setSongId("gone");
    play("name:01");
    assertEquals(service.getString(R.string.player_error_no_song), controller.getPlaybackState().getErrorMessage());
  }

  /**
   * Ids are the prefix name: followed by a two-digit index; toIndex gives -1 for null, for a
   * different prefix and for an empty number, and 99 round-trips.
   */
  @Test public void mediaIdsParseAndBuildOneWay() {
    assertEquals("name:07", MediaIdHelper.toMediaId(7));
    assertEquals(7, MediaIdHelper.toIndex("name:07"));
    assertEquals(99, MediaIdHelper.toIndex(MediaIdHelper.toMediaId(99)));
    assertEquals(-1, MediaIdHelper.toIndex(null));
    assertEquals(-1, MediaIdHelper.toIndex("song:07"));
    assertEquals(-1, MediaIdHelper.toIndex("name:"));
  }

  @Test public void notificationShowsNameWithActionsAndFollowsTheState() throws Exception {
    play("name:02");
    // The last foreground notification must be the very one posted under id 412, so the service
    // posts and promotes a single notification.
    Notification n = shadowOf(service).getLastForegroundNotification();
    assertEquals(n, notifications.getNotification(412));
    assertEquals(MusicService.NOTIFICATION_CHANNEL_ID, n.getChannelId());
    assertEquals("Asmaul Husna: " + service.getString(R.string.name02), shadowOf(n).getContentTitle().toString());
    assertEquals("Asmaul Husna (tone A)", shadowOf(n).getContentText().toString());
    // Index 1 toggles between pause and play and index 2 skips to the next name.
    assertEquals(3, n.actions.length);
    assertEquals(service.getString(R.string.player_pause_label), n.actions[1].title.toString());
    Intent open = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

    tap(n.actions[2]); // next
    assertEquals("name:03", mediaId());
    tap(n.actions[1]); // pause: out of the foreground, the notification stays with a play action
    assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    assertTrue(shadowOf(service).isForegroundStopped());
    Notification paused = notifications.getNotification(412);
    assertEquals(service.getString(R.string.player_play_label), paused.actions[1].title.toString());
    assertEquals("Asmaul Husna: " + service.getString(R.string.name03), shadowOf(paused).getContentTitle().toString());
    tap(paused.actions[1]); // play: back in the foreground
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    assertFalse(shadowOf(service).isForegroundStopped());

    // Delivers the notification's delete intent as the system would on a swipe; the service stops
    // playback, removes notification 412 and stops itself.
    service.onStartCommand(shadowOf(paused.deleteIntent).getSavedIntent(), 0, 1); // swiped away: stop
    ShadowLooper.idleMainLooper();
    assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    assertNull(notifications.getNotification(412));
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  /**
   * Sends an action's saved pending intent straight to onStartCommand, as the system would deliver
   * a tap, then idles so the command takes effect.
   */
  private void tap(Notification.Action action) {
    service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
    ShadowLooper.idleMainLooper();
  }
}
