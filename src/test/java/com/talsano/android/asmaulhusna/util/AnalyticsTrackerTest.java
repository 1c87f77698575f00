/*
 * Checks that one drawer click on the name list reaches both Firebase Analytics and the Google
 * Analytics tracker, reading the last recorded event and hit from each.
 */
package com.talsano.android.asmaulhusna.util;

import android.os.Bundle;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

  @Test public void drawerClickReachesFirebaseAndGoogleAnalyticsWithItsValues() throws Exception {
    AppHost.install();
    NameListActivity list = Robolectric.buildActivity(NameListActivity.class).setup().get();
    list.getNavigationView().getMenu().performIdentifierAction(R.id.nav_youtube, 0);

    List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(list).getEvents();
    // The last event is taken because building the activity may log earlier ones.
    FirebaseAnalytics.LoggedEvent click = events.get(events.size() - 1);
    assertEquals("click", click.name);
    Bundle p = click.params;
    // Screen name, type and item are joined with | so one assertion compares all three.
    assertEquals("Name List|drawer_menu|Youtube",
        p.getString("screen_name") + "|" + p.getString("type") + "|" + p.getString("item_name"));

    // The tracker is read from the private field "tracker" by reflection, so renaming that field
    // breaks this test.
    Tracker tracker = ReflectionHelpers.getField(AnalyticsTracker.getInstance(list), "tracker");
    List<Map<String, String>> hits = tracker.getHits();
    Map<String, String> hit = hits.get(hits.size() - 1);
    assertEquals("UA-00000000-0", hit.get("&tid"));
    assertEquals("event", hit.get("&t"));
    assertEquals("Action", hit.get("&ec"));
    assertEquals("Click", hit.get("&ea"));
    // The label takes the form "screen: type[item]".
    assertEquals("Name List: drawer_menu[Youtube]", hit.get("&el"));
  }
}
