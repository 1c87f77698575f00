package com.talsano.android.asmaulhusna.name.list;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.FreshState;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class NameListActivityTest {

  private Application app;

  @Before public void setUp() throws Exception {
    FreshState.reset();
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
  }

  private ActivityController<NameListActivity> build(int premiumCode) {
    Intent intent = new Intent(app, NameListActivity.class).putExtra("premium_code", premiumCode);
    ActivityController<NameListActivity> controller = Robolectric.buildActivity(NameListActivity.class, intent).setup();
    ShadowLooper.idleMainLooper();
    return controller;
  }

  static RecyclerView list(android.app.Activity activity) {
    RecyclerView names = activity.findViewById(android.R.id.list);
    names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    names.layout(0, 0, 1080, 6000);
    return names;
  }

  static View find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Opens the drawer as a swipe does and clicks the item showing the title. */
  private Intent drawer(NameListActivity activity, String title) {
    DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
    drawer.openDrawer(GravityCompat.START, false);
    ShadowLooper.idleMainLooper();
    View item = find(activity.getNavigationView(), title);
    while (!item.isClickable()) item = (View) item.getParent();
    assertTrue(item.performClick());
    ShadowLooper.idleMainLooper();
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test public void listShowsNamesInGridAndViewAsSwitchesSavesAndRelabels() {
    NameListActivity activity = build(0).get();
    RecyclerView names = list(activity);
    assertEquals(100, names.getAdapter().getItemCount());
    assertEquals(3, ((GridLayoutManager) names.getLayoutManager()).getSpanCount());
    View row0 = names.findViewHolderForAdapterPosition(0).itemView;
    View row7 = names.findViewHolderForAdapterPosition(7).itemView;
    assertEquals(View.GONE, row0.findViewById(R.id.tvNameIndex).getVisibility());
    assertEquals("07", ((TextView) row7.findViewById(R.id.tvNameIndex)).getText().toString());
    assertEquals(activity.getString(R.string.name07), ((TextView) row7.findViewById(R.id.tvName)).getText().toString());
    MenuItem viewAs = activity.getToolbar().getMenu().findItem(R.id.action_view_as);
    assertEquals(activity.getString(R.string.menu_view_as_list), viewAs.getTitle().toString());

    assertTrue(shadowOf(activity).clickMenuItem(R.id.action_view_as));
    names = list(activity);
    assertEquals(1, ((GridLayoutManager) names.getLayoutManager()).getSpanCount());
    assertEquals(activity.getString(R.string.name_means07),
        ((TextView) names.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tvNameMeans)).getText().toString());
    assertEquals(2, AppPreferences.getInstance(activity).getViewAs());
    assertEquals(activity.getString(R.string.menu_view_as_grid), viewAs.getTitle().toString());
    assertEquals(R.drawable.ic_action_view_as_grid, shadowOf(viewAs.getIcon()).getCreatedFromResId());

    assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
        .contains("details?id=" + app.getPackageName()));

    names.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.lySelect).performClick();
    ShadowLooper.idleMainLooper();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(NameDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(7, details.getIntExtra("name_idx", -1));
  }

  @Test public void savedListModeOpensAsListAndSwitchingBackSavesGrid() {
    AppPreferences.getInstance(app).setViewAs(2);
    NameListActivity activity = build(0).get();
    assertEquals(1, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
    assertEquals(activity.getString(R.string.menu_view_as_grid),
        activity.getToolbar().getMenu().findItem(R.id.action_view_as).getTitle().toString());
    shadowOf(activity).clickMenuItem(R.id.action_view_as);
    assertEquals(3, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
    assertEquals(1, AppPreferences.getInstance(activity).getViewAs());
  }

  @Test public void drawerItemsReachTheirScreensAndActions() {
    NameListActivity activity = build(0).get();
    Object[][] screens = {{"Introduction", IntroActivity.class}, {"Slide show", SlideShowActivity.class},
        {"Bookmarks", GetPremiumDialogActivity.class}, {"Videos", YoutubeListActivity.class},
        {"Get Premium", PurchaseActivity.class}, {"Settings", SettingsActivity.class}, {"About", AboutActivity.class}};
    for (Object[] screen : screens) {
      Intent next = drawer(activity, (String) screen[0]);
      assertEquals((String) screen[0], ((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
    }
    assertEquals("market://details?id=com.talsano.android.prophetname", drawer(activity, "The Prophets").getDataString());
    assertEquals("market://search?q=pub:Example+Studio", drawer(activity, "More apps").getDataString());
    Intent mail = drawer(activity, "Send feedback").getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
    assertEquals("market://details?id=" + app.getPackageName(), drawer(activity, "Rate this app").getDataString());
    assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_rate_dlog", true));

    assertNull(drawer(activity, "How to recite"));
    android.support.v4.app.DialogFragment recite =
        (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("1203Dialog");
    WebView page = (WebView) find(recite.getDialog().getWindow().getDecorView(), WebView.class);
    assertEquals("file:///android_asset/content/en/how_to_recite.html", shadowOf(page).getLastLoadedUrl());

    // rated: the next start hides the rate item
    assertFalse(build(0).get().getNavigationView().getMenu().findItem(R.id.nav_rate).isVisible());
  }

  private static View find(View view, Class<?> type) {
    if (type.isInstance(view)) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test public void premiumItemAndFavouritesFollowThePremiumCode() {
    MenuItem free = build(0).get().getNavigationView().getMenu().findItem(R.id.nav_premium);
    assertEquals(app.getString(R.string.nav_drawer_get_premium), free.getTitle().toString());
    NameListActivity monthly = build(1).get();
    MenuItem upgrade = monthly.getNavigationView().getMenu().findItem(R.id.nav_premium);
    assertEquals(app.getString(R.string.nav_drawer_upgrade_premium), upgrade.getTitle().toString());
    assertFalse(build(2).get().getNavigationView().getMenu().findItem(R.id.nav_premium).isVisible());

    assertNull(drawer(monthly, "Bookmarks"));
    assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        app.getString(R.string.bookmark_empty_dialog_msg)));
    BookmarkManager.getInstance(app).addBookmark(4);
    Intent favourites = drawer(monthly, "Bookmarks");
    assertEquals(BookmarkListActivity.class.getName(), favourites.getComponent().getClassName());
    assertEquals(1, favourites.getIntExtra("premium_code", 0));
  }

  @Test public void nightModeItemAndSwitchAreSavedAppliedAndRecreateTheScreen() {
    ActivityController<NameListActivity> controller = build(0);
    NameListActivity before = controller.get();
    drawer(before, "Night mode");
    assertTrue(AppPreferences.getInstance(app).isNightMode());
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    assertNotSame(before, controller.get());
    SwitchCompat toggle = (SwitchCompat) controller.get().getNavigationView().getMenu()
        .findItem(R.id.nav_night_mode).getActionView();
    assertTrue(toggle.isChecked());

    NameListActivity night = controller.get();
    toggle.performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(AppPreferences.getInstance(app).isNightMode());
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    assertNotSame(night, controller.get());
  }

  @Test public void backClosesAnOpenDrawerBeforeLeaving() {
    NameListActivity activity = build(0).get();
    DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
    drawer.openDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    drawer.closeDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test public void openingCancelsTheReminderAndLeavingSchedulesItWhenEnabled() {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    InactiveNotifier.scheduleReminder(app);
    assertNotNull(alarms.getNextScheduledAlarm());
    ActivityController<NameListActivity> controller = build(0);
    assertNull(alarms.getNextScheduledAlarm());
    controller.pause().stop().destroy();
    assertNotNull(alarms.getNextScheduledAlarm());

    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("inactive_reminder", false).commit();
    build(0).pause().stop().destroy();
    assertNull(alarms.getNextScheduledAlarm());
  }
}
