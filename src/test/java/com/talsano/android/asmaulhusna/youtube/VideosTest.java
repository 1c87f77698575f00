/*
 * Tests the videos screen opened from the name list drawer. The feed shows four rows, a row tap
 * starts a view intent for the watch page, and back opens OfflineAdsActivity and finishes. The
 * search menu item targets the YouTube package only once the package manager has an activity for
 * it. The list is also checked after a stop and restart. The shared helper openFromDrawer starts
 * the screen from the drawer intent. waitForRows polls until the adapter has items, then lays out
 * the list so row views exist.
 */
package com.talsano.android.asmaulhusna.youtube;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.ads.OfflineAdsActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

  private Application app;

  @Before public void setUp() throws Exception {
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
  }

  /** Opens the videos screen from the name list's drawer and waits for the feed to be shown. */
  private ActivityController<YoutubeListActivity> openFromDrawer() throws Exception {
    NameListActivity list = Robolectric.buildActivity(NameListActivity.class).setup().get();
    // The drawer item's title must read "Videos" before it is used.
    assertEquals("Videos", list.getNavigationView().getMenu().findItem(R.id.nav_youtube).getTitle().toString());
    list.getNavigationView().getMenu().performIdentifierAction(R.id.nav_youtube, 0);
    Intent next = shadowOf(list).getNextStartedActivity();
    // The intent captured from the drawer click builds the screen, so any extras it carries reach
    // the activity.
    ActivityController<YoutubeListActivity> videos = Robolectric.buildActivity(YoutubeListActivity.class, next).setup();
    waitForRows(videos.get());
    return videos;
  }

  private RecyclerView waitForRows(YoutubeListActivity activity) throws InterruptedException {
    RecyclerView rv = activity.findViewById(android.R.id.list);
    // Polls up to 500 times with 10 ms sleeps, about 5 seconds of real time, idling the main
    // looper so results posted from other threads reach the adapter; it stops as soon as the count
    // is nonzero, and if it never is, later assertions fail.
    for (int i = 0; i < 500 && rv.getAdapter().getItemCount() == 0; i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    // Robolectric does not lay views out by itself; an exact 1080 by 4000 box is tall enough to
    // attach all four rows as children, so getChildCount matches the item count.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 1080, 4000);
    return rv;
  }

  private static TextView text(View row, int id) {
    return row.findViewById(id);
  }

  @Test public void drawerVideosListsFeedAndTapOpensWatchPageThenBackLeavesThroughAd() throws Exception {
    YoutubeListActivity activity = openFromDrawer().get();
    RecyclerView rv = activity.findViewById(android.R.id.list);
    assertEquals("Videos", activity.getTitle().toString());
    assertEquals(4, rv.getChildCount());
    View first = rv.getChildAt(0), last = rv.getChildAt(3);
    assertEquals("Asmaul Husna - The 99 Names of Allah", text(first, R.id.tvTitle).getText().toString());
    assertEquals("by Talsano", text(first, R.id.tvBy).getText().toString());
    // The first row shows its description and author, while the last row hides both.
    assertEquals(View.VISIBLE, text(first, R.id.tvDesc).getVisibility());
    assertEquals(View.GONE, text(last, R.id.tvDesc).getVisibility());
    assertEquals(View.GONE, text(last, R.id.tvBy).getVisibility());

    first.findViewById(R.id.lySelect).performClick();
    Intent watch = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, watch.getAction());
    // The watch URL is built from the row's video id.
    assertEquals("http://www.youtube.com/watch?v=asmaHusna01", watch.getDataString());

    // Back is expected to start OfflineAdsActivity and then finish the list.
    activity.onBackPressed();
    assertEquals(OfflineAdsActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test public void youTubeAppOpensVideoAndSearchWhenPresentElseSearchFallsBack() throws Exception {
    YoutubeListActivity activity = openFromDrawer().get();
    shadowOf(activity).clickMenuItem(R.id.action_new_window);
    Intent search = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEARCH, search.getAction());
    // With no YouTube activity installed, the search intent names no package, so any search
    // handler may take it.
    assertEquals(null, search.getPackage());
    assertEquals("asmaul husna", search.getStringExtra(SearchManager.QUERY));

    // The YouTube activity is registered with DEFAULT-category filters for https VIEW and for
    // SEARCH, so intents aimed at its package resolve.
    ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(youtube);
    IntentFilter view = new IntentFilter(Intent.ACTION_VIEW), find = new IntentFilter(Intent.ACTION_SEARCH);
    view.addDataScheme("https");
    for (IntentFilter f : new IntentFilter[] {view, find}) {
      f.addCategory(Intent.CATEGORY_DEFAULT);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(youtube, f);
    }

    // The same menu item now sets the YouTube package on the search intent.
    shadowOf(activity).clickMenuItem(R.id.action_new_window);
    search = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.google.android.youtube", search.getPackage());
    assertEquals("asmaul husna", search.getStringExtra(SearchManager.QUERY));
    // waitForRows lays out again; row 1 is the second video, whose id ends in asmaHusna02.
    waitForRows(activity).getChildAt(1).findViewById(R.id.lySelect).performClick();
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.google.android.youtube", play.getPackage());
    assertTrue(play.getDataString().endsWith("asmaHusna02"));
  }

  @Test public void returningToTheScreenShowsTheSameList() throws Exception {
    ActivityController<YoutubeListActivity> videos = openFromDrawer();
    // Takes the activity through a full pause, stop, restart and resume cycle before checking the
    // rows again.
    videos.pause().stop().restart().start().resume();
    RecyclerView rv = waitForRows(videos.get());
    // The list must come back with the same four items and the same first title.
    assertEquals(4, rv.getAdapter().getItemCount());
    assertEquals(4, rv.getChildCount());
    assertEquals("Asmaul Husna - The 99 Names of Allah", text(rv.getChildAt(0), R.id.tvTitle).getText().toString());
  }
}
