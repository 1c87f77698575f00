/*
 * Tests the inactivity reminder. Destroying the name list schedules an RTC alarm for 10:00 on the
 * day 60 hours ahead, and building the list again cancels it. A preference turned off stops the
 * alarm. The alarm's receiver posts notification 121, whose tap opens MainActivity and logs a
 * click. Alarms are read through the ShadowAlarmManager fetched in setUp, and events are read
 * through assertLastEvent.
 */
package com.talsano.android.asmaulhusna.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.main.MainActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InactiveReminderTest {

  /** Counts the reminder hook, which only logs. */
  public static class CountingApp extends MyApplication {
    int reminders;
    @Override public void onInactiveReminder() { reminders++; super.onInactiveReminder(); }
  }

  private Application app;
  private ShadowAlarmManager alarms;

  @Before public void setUp() throws Exception {
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
    alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
  }

  /**
   * Expected trigger: add 60 hours, then set 10:00:00.000 of that day in the default time zone;
   * e.g. Monday 09:00 gives Wednesday 21:00, so Wednesday 10:00, earlier than the 60-hour mark.
   */
  private static Calendar tenOClockAfter60h(long now) {
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(now + 60 * AlarmManager.INTERVAL_HOUR);
    day.set(Calendar.HOUR_OF_DAY, 10);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    return day;
  }

  @Test public void leavingNameListSetsAlarmAt10OnDay60hAheadAndOpeningCancelsIt() {
    // The exact moment the alarm is set is unknown, so before and after bracket it.
    long before = System.currentTimeMillis();
    Robolectric.buildActivity(NameListActivity.class).setup().destroy();
    long after = System.currentTimeMillis();

    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertEquals(AlarmManager.RTC, alarm.getType());
    long at = alarm.getTriggerAtMs();
    // Both bounds are computed because the 60-hour mark from before and from after could fall on
    // different days when it crosses midnight.
    long early = tenOClockAfter60h(before).getTimeInMillis(), late = tenOClockAfter60h(after).getTimeInMillis();
    // 10:00:00 of that day; the milliseconds of the moment it was set are kept
    assertTrue(at + " ~ " + early, at - early >= 0 && at - early < 1000 || at - late >= 0 && at - late < 1000);
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(InactiveNotifier.Receiver.class.getName(), fired.getComponent().getClassName());
    // Exactly one receiver must be registered for the alarm's explicit intent.
    assertEquals(1, app.getPackageManager().queryBroadcastReceivers(fired, 0).size());

    // Building the name list again must cancel the pending alarm.
    Robolectric.buildActivity(NameListActivity.class).setup();
    assertNull(alarms.getNextScheduledAlarm());
  }

  @Test public void reminderSettingOffSetsNoAlarm() {
    // commit writes synchronously, so the setting is in place before the activity reads it.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("inactive_reminder", false).commit();
    ActivityController<NameListActivity> list = Robolectric.buildActivity(NameListActivity.class).setup();
    list.destroy();
    assertNull(alarms.getNextScheduledAlarm());
  }

  @Config(application = CountingApp.class)
  @Test public void alarmShowsReminder121WhoseTapOpensMainAndLogsTheClick() {
    // The receiver is invoked directly with an explicit intent, standing for the alarm firing.
    new InactiveNotifier.Receiver().onReceive(app, new Intent(app, InactiveNotifier.Receiver.class));

    assertEquals(1, ((CountingApp) app).reminders);
    Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
        .getNotification(121);
    assertEquals(app.getString(R.string.inactive_notify_title), n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(app.getString(R.string.inactive_notify_msg), n.extras.getString(Notification.EXTRA_TEXT));
    // FLAG_AUTO_CANCEL removes the notification when it is tapped.
    assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    assertLastEvent("reminder", "fired");

    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    // The asma.FROM_REMINDER extra marks the launch as coming from the reminder; building
    // MainActivity with it must log the "click" event.
    assertTrue(tap.getBooleanExtra("asma.FROM_REMINDER", false));
    Robolectric.buildActivity(MainActivity.class, tap).setup();
    assertLastEvent("reminder", "click");
  }

  /**
   * Keeps the last event with the given name; if none exists, last stays null and the read of
   * params throws instead of failing an assertion.
   */
  private void assertLastEvent(String name, String event) {
    List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(app).getEvents();
    FirebaseAnalytics.LoggedEvent last = null;
    for (FirebaseAnalytics.LoggedEvent e : events) if (e.name.equals(name)) last = e;
    assertEquals(event, last.params.getString("event"));
  }
}
