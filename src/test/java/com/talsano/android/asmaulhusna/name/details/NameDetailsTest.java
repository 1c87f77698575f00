/*
 * Tests NameDetailsActivity. It covers opening at the tapped list row, a header swipe that moves
 * the pager, the header and the toolbar title together, sharing the current name, bookmarks gated
 * by the premium code, leaving through the house ad for free users, and the benefit switch with
 * its disclaimer dialog. Screens start from intents that carry "name_idx" and "premium_code". The
 * helpers read whichever of the two cross-faded header layouts is in front, and they collect views
 * from each NameDetailsFragment the activity holds, so a change made on one page can be checked on
 * every created page. Bookmarks and preferences outlive a single activity, so later screens in a
 * test see earlier changes.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.ads.OfflineAdsActivity;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.purchase.GetPremiumDialogActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameDetailsTest {

  @Before public void setUp() throws Exception {
    AppHost.install();
  }

  /**
   * Builds the intent from a list position and a premium code. The helper is package-visible so
   * other tests in this package can use it.
   */
  static NameDetailsActivity open(int index, int premiumCode) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameDetailsActivity.class)
        .putExtra("name_idx", index).putExtra("premium_code", premiumCode);
    return open(intent);
  }

  static NameDetailsActivity open(Intent intent) {
    NameDetailsActivity activity = Robolectric.buildActivity(NameDetailsActivity.class, intent).setup().get();
    // Idling finishes the posted work of setup, such as placing the pager and filling the header,
    // before the caller reads the screen.
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /** Number and name shown by the header layout in front (the other one is faded out). */
  private static String header(NameDetailsActivity a) {
    ViewGroup one = a.findViewById(R.id.lyName1), two = a.findViewById(R.id.lyName2);
    // Exactly one layout must be more than half opaque. The != between the two booleans fails when
    // both or neither are.
    assertTrue("one layout in front", one.getAlpha() > 0.5f != two.getAlpha() > 0.5f);
    ViewGroup front = one.getAlpha() > 0.5f ? one : two;
    // Child 0 holds the number and child 2 the name, and they are joined with a space, for example
    // "01 Ar-Rahman".
    return ((TextView) front.getChildAt(0)).getText() + " " + ((TextView) front.getChildAt(2)).getText();
  }

  private static String title(NameDetailsActivity a) {
    return ((TextView) a.findViewById(R.id.tvToolbarTitle)).getText().toString();
  }

  private static void touch(View view, int action, long time, float x) {
    // The event has a down time of 0, the given event time, action and x, a fixed y of 100 and no
    // meta state.
    MotionEvent event = MotionEvent.obtain(0, time, action, x, 100, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test public void opensAtTappedRowSwipeOnHeaderMovesHeaderAndTitleAndShareSendsCurrentName() {
    NameListActivity list = Robolectric.buildActivity(NameListActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    RecyclerView names = list.findViewById(android.R.id.list);
    // Tapping adapter position 1 opens the pager at item 1, whose header reads "01 Ar-Rahman".
    names.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lySelect).performClick();
    Intent started = shadowOf(list).getNextStartedActivity();
    assertEquals(NameDetailsActivity.class.getName(), started.getComponent().getClassName());

    NameDetailsActivity a = open(started);
    assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    assertEquals("01 Ar-Rahman", header(a));
    assertEquals("Ar-Rahman", title(a));

    // a slow swipe to the left over the header, one page wide, through the header's touch listener
    View headerView = a.findViewById(R.id.headerLayout);
    // The swipe width is the pager width plus 2 dp in pixels, from densityDpi * 2 / 160. At 160
    // dpi that adds 2 px, and at 480 dpi it adds 6 px.
    int width = a.findViewById(R.id.pager).getWidth() + a.getResources().getDisplayMetrics().densityDpi * 2 / 160;
    long t = SystemClock.uptimeMillis();
    // The finger goes down at width - 1 and moves left by a tenth of the width every 1000 ms. With
    // width 100 it passes 89, 79 and so on to -1 after ten steps. The long gaps keep velocity low,
    // so the page change comes from the distance dragged.
    touch(headerView, MotionEvent.ACTION_DOWN, t, width - 1);
    for (int step = 1; step <= 10; step++) touch(headerView, MotionEvent.ACTION_MOVE, t + step * 1000, width - 1 - width * step / 10);
    touch(headerView, MotionEvent.ACTION_UP, t + 11000, -1);
    ShadowLooper.idleMainLooper();
    assertEquals("02 Ar-Rahim", header(a));
    assertEquals("Ar-Rahim", title(a));

    // Share runs after the swipe, so subject and text must belong to the new current name.
    assertTrue(shadowOf(a).clickMenuItem(R.id.action_share));
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Ar-Rahim", share.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ar-Rahim: The Most Merciful"));
  }

  /**
   * Idling lets the invalidated toolbar menu rebuild before its bookmark title is read.
   */
  private static MenuItem bookmarkItem(NameDetailsActivity a) {
    ShadowLooper.idleMainLooper();
    return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bookmark);
  }

  @Test public void bookmarkAddsOnlyForPremiumRemovesForAnyoneAndShowsItsState() {
    BookmarkManager bookmarks = BookmarkManager.getInstance(RuntimeEnvironment.getApplication());
    // Bookmarks persist across screens, so name 7 is cleared to begin from a known state.
    if (bookmarks.isBookmarked(7)) bookmarks.removeBookmark(7);

    NameDetailsActivity free = open(7, 0);
    // A free user's bookmark click opens GetPremiumDialogActivity and adds nothing.
    shadowOf(free).clickMenuItem(R.id.action_bookmark);
    assertEquals(GetPremiumDialogActivity.class.getName(),
        shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    assertFalse(bookmarks.isBookmarked(7));
    assertEquals(free.getString(R.string.menu_bookmark_off), bookmarkItem(free).getTitle().toString());

    // A premium user's click adds the bookmark without starting any screen.
    NameDetailsActivity premium = open(7, 1);
    shadowOf(premium).clickMenuItem(R.id.action_bookmark);
    assertTrue(bookmarks.isBookmarked(7));
    assertEquals(premium.getString(R.string.menu_bookmark_on), bookmarkItem(premium).getTitle().toString());
    assertNull(shadowOf(premium).getNextStartedActivity());

    // Back on the free screen, removing works without premium, and the free screen's title follows
    // the saved state.
    shadowOf(free).clickMenuItem(R.id.action_bookmark);
    assertFalse(bookmarks.isBookmarked(7));
    assertEquals(free.getString(R.string.menu_bookmark_off), bookmarkItem(free).getTitle().toString());
    assertNull(shadowOf(free).getNextStartedActivity());
  }

  @Test public void upAndBackLeaveThroughTheHouseAdOnlyForFreeUsers() {
    NameDetailsActivity free = open(3, 0);
    shadowOf(free).clickMenuItem(android.R.id.home);
    assertEquals(OfflineAdsActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    assertTrue(free.isFinishing());

    NameDetailsActivity premium = open(3, 1);
    premium.onBackPressed();
    assertNull(shadowOf(premium).getNextStartedActivity());
    assertTrue(premium.isFinishing());
  }

  /**
   * Gathers the view with the given id from each NameDetailsFragment that the fragment manager
   * currently holds.
   */
  private static List<View> pages(NameDetailsActivity a, int id) {
    List<View> views = new ArrayList<>();
    for (Fragment f : a.getSupportFragmentManager().getFragments())
      if (f instanceof NameDetailsFragment) views.add(f.getView().findViewById(id));
    return views;
  }

  private static void assertBenefitsShown(NameDetailsActivity a, boolean shown) {
    assertEquals(shown, AppPreferences.getInstance(a).isShowBenefits());
    // Each benefit text must be VISIBLE or GONE, and each switch checked or not, to match the
    // saved preference.
    for (View text : pages(a, R.id.tvNameBenefit)) assertEquals(shown ? View.VISIBLE : View.GONE, text.getVisibility());
    for (View sw : pages(a, R.id.swBenefit)) assertEquals(shown, ((android.widget.Checkable) sw).isChecked());
  }

  /**
   * Idles so the disclaimer dialog is up, presses the given button, then idles again so its result
   * is applied.
   */
  private static void answerDisclaimer(int button) {
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(button).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test public void benefitSwitchOnProceedShowsBenefitOnEveryPage() {
    NameDetailsActivity a = open(1, 0);
    // At least two pages must exist, so the checks cover pages other than the one clicked.
    assertTrue(pages(a, R.id.tvNameBenefit).size() > 1);
    assertBenefitsShown(a, false);

    // Switching on asks for the disclaimer first, and proceeding saves the setting and shows the
    // benefit on every page.
    pages(a, R.id.swBenefit).get(0).performClick();
    answerDisclaimer(AlertDialog.BUTTON_POSITIVE);
    assertBenefitsShown(a, true);
  }

  @Test public void benefitSwitchOffSavesAtOnceAndCancelKeepsThemHidden() {
    AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setShowBenefits(true);
    NameDetailsActivity a = open(1, 0);
    assertBenefitsShown(a, true);

    // Switching off needs no dialog and takes effect after one idle.
    pages(a, R.id.swBenefit).get(0).performClick();
    ShadowLooper.idleMainLooper();
    assertBenefitsShown(a, false);

    // Turning the switch on from another page and cancelling the disclaimer leaves the benefits
    // hidden and the setting off.
    pages(a, R.id.swBenefit).get(1).performClick();
    answerDisclaimer(AlertDialog.BUTTON_NEGATIVE);
    assertBenefitsShown(a, false);
  }
}
