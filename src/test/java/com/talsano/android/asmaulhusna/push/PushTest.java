/*
 * Feeds data messages to the messaging service as the push server would, then checks which
 * notifications appear, what they show, what their tap intents carry and which analytics events
 * are logged. It then opens NotificationActivity with those intents to check the store page or
 * link it starts. Messages are key/value maps; pType picks the push type, and pCampId becomes the
 * campaign id in the logged events. New-app pushes use notification id 1, while update and link
 * pushes share id 2, so a later push of the second kind replaces the earlier one.
 */
package com.talsano.android.asmaulhusna.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

  private Application app;
  private ShadowNotificationManager notifications;
  private MyFirebaseMessagingService service;

  @Before public void setUp() {
    app = RuntimeEnvironment.getApplication();
    notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
  }

  /** Hands the service a message as the messaging server would, on a worker thread as FCM does. */
  private void receive(String... keyValues) throws Exception {
    // Arguments alternate key and value, so an odd count fails on the missing value.
    Map<String, String> data = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
    Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
    worker.start();
    // The worker is joined in 10 ms steps with the main looper idled between them, so anything the
    // service posts to the main thread runs before the worker counts as finished.
    while (worker.isAlive()) {
      ShadowLooper.idleMainLooper();
      worker.join(10);
    }
  }

  /**
   * Scans every logged event and keeps the parameters of the last one with that name, or null if
   * there is none.
   */
  private Bundle lastEvent(String name) {
    Bundle last = null;
    for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(app).getEvents()) if (e.name.equals(name)) last = e.params;
    return last;
  }

  @Test public void newAppPushShowsNotification1WithPayloadTextsAndImages() throws Exception {
    // Images are given as asset file URLs so the large icon and the picture load without a
    // network.
    receive("pType", "new_app", "pCampId", "c7", "dAppPkg", "com.example.quran", "dAppName", "Quran",
        "nMsg", "Read it daily", "nBigIconUrl", "file:///android_asset/images/names/name_01.png",
        "nImageUrl", "file:///android_asset/images/names/name_02.png");

    assertEquals("new_app c7", lastEvent("push_received").getString("type") + " " + lastEvent("push_received").getString("campaign_id"));
    Notification n = notifications.getNotification(1);
    assertEquals("New: Quran", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Read it daily", n.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("Install", n.actions[0].title.toString());
    assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    // Both the expanded picture and the large icon are set from the two image URLs.
    assertNotNull(n.getLargeIcon());
    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals("talsano.asmaulhusna.push.NEW_APP", tap.getAction());
    assertEquals("com.example.quran", tap.getStringExtra("pkg_name"));
    assertEquals(1, tap.getIntExtra("notify_id", 0));
  }

  @Test public void pushTypesPostOnlyWhatTheirRulesAllow() throws Exception {
    // Registers a package so a new-app push for an app that is already installed can be checked.
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.installed";
    shadowOf(app.getPackageManager()).installPackage(installed);
    // Event count before the four pushes, so only the events they log are counted.
    int logged = FirebaseAnalytics.getInstance(app).getEvents().size();
    receive("pType", "new_app", "dAppPkg", "com.example.installed", "dAppName", "Had");
    receive("pType", "app_update", "dVerCode", "41");
    receive("pType", "data_sync");
    receive("pType", "", "pCampId", "none");
    // None of these four posts a notification: the advertised app is installed, version code 41
    // does not produce one, data_sync has none, and the last type is empty.
    assertEquals(0, notifications.size());
    // all but the empty type are logged as received
    assertEquals(logged + 3, FirebaseAnalytics.getInstance(app).getEvents().size());

    // Version code 42 posts the update notification where 41 did not.
    receive("pType", "app_update", "dVerCode", "42");
    Notification update = notifications.getNotification(2);
    assertEquals("New AsmaulHusna Version", update.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("talsano.asmaulhusna.push.APP_UPDATE", shadowOf(update.contentIntent).getSavedIntent().getAction());

    receive("pType", "url", "dUrl", "https://example.org/page", "nTitle", "Read");
    // The link push reuses id 2 and replaces the update notification, as the count of one shows;
    // without nMsg it has no text, and it has no action buttons.
    Notification url = notifications.getNotification(2);
    assertEquals("Read", url.extras.getString(Notification.EXTRA_TITLE));
    assertNull(url.extras.getCharSequence(Notification.EXTRA_TEXT));
    assertNull(url.actions);
    assertEquals("https://example.org/page", shadowOf(url.contentIntent).getSavedIntent().getStringExtra("path"));
    assertEquals(1, notifications.size());
  }

  @Test public void tapOnNewAppNotificationOpensStorePageLogsCancelsAndCloses() throws Exception {
    receive("pType", "new_app", "pCampId", "c8", "dAppPkg", "com.example.tafsir", "dAppName", "Tafsir");
    Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();

    // The activity acts on the tap intent during setup.
    NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();

    // It opens the store page for the advertised package, logs push_click with type and campaign,
    // cancels notification 1 and finishes.
    assertEquals("market://details?id=com.example.tafsir",
        shadowOf(activity).getNextStartedActivity().getDataString());
    assertEquals("new_app c8", lastEvent("push_click").getString("type") + " " + lastEvent("push_click").getString("campaign_id"));
    assertNull(notifications.getNotification(1));
    assertTrue(activity.isFinishing());
  }

  @Test public void updateAndUrlTapsOpenTheirTargets() {
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    String[][] cases = {
        {"talsano.asmaulhusna.push.APP_UPDATE", "app_update", "market://details?id=" + app.getPackageName()},
        {"talsano.asmaulhusna.push.URL", "url", "https://example.org/page"}};
    for (String[] c : cases) {
      // A blank notification under id 2 is posted first, so the check that the activity cancels it
      // has something to remove.
      nm.notify(2, new Notification());
      // Both cases get the same path extra; the update case instead opens the store page for this
      // app's own package.
      Intent tap = new Intent(app, NotificationActivity.class).setAction(c[0])
          .putExtra("camp_id", "k").putExtra("notify_id", 2).putExtra("path", "https://example.org/page");
      NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
      Intent opened = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      assertEquals(c[2], opened.getDataString());
      assertEquals(c[1], lastEvent("push_click").getString("type"));
      assertNull(notifications.getNotification(2));
      assertTrue(activity.isFinishing());
    }
  }

  @Test public void tokenRefreshLogsTheInstanceToken() {
    List<String> logged = new ArrayList<>();
    // Collects every Timber message into a list so the logged token line can be found.
    Timber.Tree tree = new Timber.Tree() {
      @Override protected void log(int priority, String tag, String message, Throwable t) { logged.add(message); }
    };
    Timber.plant(tree);
    try {
      Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    } finally {
      // Uprooted in finally so the tree stops collecting for later tests even if the call throws.
      Timber.uproot(tree);
    }
    assertTrue(logged.contains("Refreshed token: " + FirebaseInstanceId.getInstance().getToken()));
  }
}
