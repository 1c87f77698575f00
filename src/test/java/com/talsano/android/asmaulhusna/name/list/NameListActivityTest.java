/*
 * Tests NameListActivity on a screen fixed at w360dp-h1000dp. It covers the 100-name grid and its
 * list mode, the view-as toggle and its saved setting, rebuilding a fragment's view, the drawer
 * items and the screens or intents they start, the items that depend on the premium code, night
 * mode recreating the activity, back while the drawer is open, and the inactivity reminder alarm.
 * Most steps go through the static Screens helpers (open, list, row, text, find, click), where the
 * second argument to open is the premium code. build returns the controller instead, for tests
 * that need to drive the lifecycle or see a recreated activity.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.about.AboutActivity;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.bookmark.ui.BookmarkListActivity;
import com.talsano.android.asmaulhusna.intro.IntroActivity;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.purchase.GetPremiumDialogActivity;
import com.talsano.android.asmaulhusna.purchase.PurchaseActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.settings.SettingsActivity;
import com.talsano.android.asmaulhusna.slideshow.SlideShowActivity;
import com.talsano.android.asmaulhusna.util.InactiveNotifier;
import com.talsano.android.asmaulhusna.youtube.YoutubeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.talsano.android.asmaulhusna.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class NameListActivityTest {

  private Application app;

  @Before public void setUp() throws Exception {
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Returns the controller rather than the activity, so a test can drive pause, stop and destroy,
   * or pick up the new activity after a recreate.
   */
  private ActivityController<NameListActivity> build() {
    ActivityController<NameListActivity> controller = Robolectric.buildActivity(NameListActivity.class).setup();
    ShadowLooper.idleMainLooper();
    return controller;
  }

  /** Opens the drawer as a swipe does, clicks the item showing the title, returns what it started. */
  private Intent drawer(NameListActivity activity, String title) {
    ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
    ShadowLooper.idleMainLooper();
    // Finds the view showing the title, then climbs to the first clickable ancestor, because the
    // text view itself is not the click target. The returned intent is null when the item shows a
    // dialog instead of starting a screen.
    View item = find(activity.getNavigationView(), title, null);
    while (!item.isClickable()) item = (View) item.getParent();
    click(item);
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * The span count tells the modes apart: 3 in grid mode and 1 in list mode in these tests.
   */
  private static int span(RecyclerView names) {
    return ((GridLayoutManager) names.getLayoutManager()).getSpanCount();
  }

  /**
   * Each call opens a fresh activity with the given premium code and returns its drawer menu.
   */
  private static Menu nav(int premiumCode) {
    return open(NameListActivity.class, premiumCode).getNavigationView().getMenu();
  }

  @Test public void listShowsNamesInGridAndViewAsSwitchesSavesAndRelabels() {
    NameListActivity activity = open(NameListActivity.class, 0);
    RecyclerView names = list(activity);
    assertEquals(100, names.getAdapter().getItemCount());
    // The grid has three columns, row 0 hides its index view, and row 7 shows "07" with that
    // name's string.
    assertEquals(3, span(names));
    assertEquals(View.GONE, row(names, 0, R.id.tvNameIndex).getVisibility());
    assertEquals("07", text(names, 7, R.id.tvNameIndex));
    assertEquals(activity.getString(R.string.name07), text(names, 7, R.id.tvName));
    MenuItem viewAs = activity.getToolbar().getMenu().findItem(R.id.action_view_as);
    assertEquals(activity.getString(R.string.menu_view_as_list), viewAs.getTitle().toString());

    // Toggling switches to list mode: one column, the meaning text shown, and view-as saved as 2.
    // The item's title and icon then offer a switch back to grid.
    assertTrue(shadowOf(activity).clickMenuItem(R.id.action_view_as));
    names = list(activity);
    assertEquals(1, span(names));
    assertEquals(activity.getString(R.string.name_means07), text(names, 7, R.id.tvNameMeans));
    assertEquals(2, AppPreferences.getInstance(activity).getViewAs());
    assertEquals(activity.getString(R.string.menu_view_as_grid), viewAs.getTitle().toString());
    assertEquals(R.drawable.ic_action_view_as_grid, shadowOf(viewAs.getIcon()).getCreatedFromResId());

    shadowOf(activity).clickMenuItem(R.id.action_share);
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The shared text ends with the store link for this app's own package.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

    click(row(names, 7, R.id.lySelect));
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(NameDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(7, details.getIntExtra("name_idx", -1));
  }

  @Test public void savedListModeOpensAsListAndSwitchingBackSavesGrid() {
    // List mode (2) is saved before opening, so the screen starts with one column. Toggling saves
    // 1 and returns to three columns.
    AppPreferences.getInstance(app).setViewAs(2);
    NameListActivity activity = open(NameListActivity.class, 0);
    assertEquals(1, span(list(activity)));
    assertEquals(activity.getString(R.string.menu_view_as_grid),
        activity.getToolbar().getMenu().findItem(R.id.action_view_as).getTitle().toString());
    shadowOf(activity).clickMenuItem(R.id.action_view_as);
    assertEquals(3, span(list(activity)));
    assertEquals(1, AppPreferences.getInstance(activity).getViewAs());

    // A view rebuilt for the same fragment (detach, then attach) gets its list again.
    FragmentManager fm = activity.getSupportFragmentManager();
    NameListFragment names = (NameListFragment) fm.findFragmentByTag("mNameFragment");
    // The selection is set before the detach, and it must survive the rebuild along with the
    // adapter and the span count.
    names.setSelectedPosition(5);
    fm.beginTransaction().detach(names).commitNow();
    fm.beginTransaction().attach(names).commitNow();
    assertEquals(100, list(activity).getAdapter().getItemCount());
    assertEquals(3, span(list(activity)));
    assertEquals(5, names.getSelectedPosition());
  }

  @Test public void drawerItemsReachTheirScreensAndActions() {
    NameListActivity activity = open(NameListActivity.class, 0);
    // Each row pairs a drawer title with the activity that item must start. With premium code 0,
    // Bookmarks leads to GetPremiumDialogActivity.
    Object[][] screens = {{"Introduction", IntroActivity.class}, {"Slide show", SlideShowActivity.class},
        {"Bookmarks", GetPremiumDialogActivity.class}, {"Videos", YoutubeListActivity.class},
        {"Get Premium", PurchaseActivity.class}, {"Settings", SettingsActivity.class}, {"About", AboutActivity.class}};
    for (Object[] screen : screens) {
      Intent next = drawer(activity, (String) screen[0]);
      assertEquals((String) screen[0], ((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
    }
    // Items that lead out of the app start intents whose data strings are checked here.
    assertEquals("market://details?id=com.talsano.android.prophetname", drawer(activity, "The Prophets").getDataString());
    assertEquals("market://search?q=pub:Example+Studio", drawer(activity, "More apps").getDataString());
    Intent mail = drawer(activity, "Send feedback").getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
    assertEquals("market://details?id=" + app.getPackageName(), drawer(activity, "Rate this app").getDataString());

    // How to recite starts no activity. It shows the DialogFragment tagged "1203Dialog", whose
    // WebView loads the local page.
    assertNull(drawer(activity, "How to recite"));
    DialogFragment recite = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("1203Dialog");
    WebView page = (WebView) find(recite.getDialog().getWindow().getDecorView(), null, WebView.class);
    assertEquals("file:///android_asset/content/en/how_to_recite.html", shadowOf(page).getLastLoadedUrl());

    // Rate this app was clicked above, so a freshly opened list hides the rate item.
    assertFalse("rated: the rate item is hidden", nav(0).findItem(R.id.nav_rate).isVisible());
  }

  @Test public void premiumItemAndFavouritesFollowThePremiumCode() {
    // The premium item reads "get premium" for code 0 and "upgrade" for code 1, and code 2 hides
    // it.
    assertEquals(app.getString(R.string.nav_drawer_get_premium), nav(0).findItem(R.id.nav_premium).getTitle());
    assertEquals(app.getString(R.string.nav_drawer_upgrade_premium), nav(1).findItem(R.id.nav_premium).getTitle());
    assertFalse(nav(2).findItem(R.id.nav_premium).isVisible());

    NameListActivity premium = open(NameListActivity.class, 1);
    // A premium user with no bookmarks gets the empty-bookmarks dialog instead of a screen. After
    // bookmark 4 is added, the list opens and receives premium code 1.
    assertNull(drawer(premium, "Bookmarks"));
    assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        app.getString(R.string.bookmark_empty_dialog_msg), null));
    BookmarkManager.getInstance(app).addBookmark(4);
    Intent favourites = drawer(premium, "Bookmarks");
    assertEquals(BookmarkListActivity.class.getName(), favourites.getComponent().getClassName());
    assertEquals(1, favourites.getIntExtra("premium_code", 0));
  }

  @Test public void nightModeItemAndSwitchAreSavedAppliedAndRecreateTheScreen() {
    ActivityController<NameListActivity> controller = build();
    NameListActivity day = controller.get();
    // The night mode item saves the preference, sets the default night mode and recreates the
    // activity, so controller.get returns a new instance.
    drawer(day, "Night mode");
    assertTrue(AppPreferences.getInstance(app).isNightMode());
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    NameListActivity night = controller.get();
    assertNotSame(day, night);
    SwitchCompat toggle = (SwitchCompat) night.getNavigationView().getMenu().findItem(R.id.nav_night_mode).getActionView();
    assertTrue(toggle.isChecked());

    // The switch in the recreated menu turns night mode off again, and that recreates the activity
    // once more.
    click(toggle);
    assertFalse(AppPreferences.getInstance(app).isNightMode());
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    assertNotSame(night, controller.get());
  }

  @Test public void backClosesAnOpenDrawerBeforeLeaving() {
    NameListActivity activity = open(NameListActivity.class, 0);
    DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
    // Opening without animation makes the drawer state immediate. The first back only closes the
    // drawer, and the second one finishes.
    drawer.openDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    drawer.closeDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test public void openingCancelsTheReminderAndLeavingSchedulesItWhenEnabled() {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // The reminder is scheduled first, so the null check that follows shows that opening the list
    // cancels it.
    InactiveNotifier.scheduleReminder(app);
    ActivityController<NameListActivity> controller = build();
    assertNull(alarms.getNextScheduledAlarm());
    // Running pause, stop and destroy schedules the reminder again while the setting is at its
    // default.
    controller.pause().stop().destroy();
    assertNotNull(alarms.getNextScheduledAlarm());

    // commit writes the setting synchronously before the next build. With "inactive_reminder"
    // false, leaving schedules nothing.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("inactive_reminder", false).commit();
    build().pause().stop().destroy();
    assertNull(alarms.getNextScheduledAlarm());
  }
}
