/*
 * Tests bookmarking from the name list and from the favourites list, using the Screens helpers to
 * open a screen with a premium code, lay out its list and click its rows. The steps share
 * BookmarkManager's instance for the application and the "bookmarks" string stored under
 * "bm_pref", which saved() reads back. At code 1 the star toggles a bookmark, saves it and tells
 * listeners; at code 0 it stays off and the premium offer is started instead. The favourites test
 * saves bookmarks before its screen opens, then checks their order, the refresh snackbar, the row
 * click and the up item.
 */
package com.talsano.android.asmaulhusna.bookmark;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.bookmark.ui.BookmarkListActivity;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.purchase.GetPremiumDialogActivity;
import com.talsano.android.asmaulhusna.view.CheckableImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.talsano.android.asmaulhusna.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

  private Application app;

  @Before public void setUp() throws Exception {
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Only rows bound by a prior list() layout have a view holder; for any other position the lookup
   * fails.
   */
  private static CheckableImageButton star(RecyclerView names, int position) {
    return (CheckableImageButton) row(names, position, R.id.cbBookmark);
  }

  /**
   * What BookmarkManager has written to storage, or null while nothing has been saved.
   */
  private String saved() {
    return app.getSharedPreferences("bm_pref", Context.MODE_PRIVATE).getString("bookmarks", null);
  }

  @Test public void premiumStarAddsAndRemovesTheSavedBookmarkAndTellsListeners() {
    NameListActivity activity = open(NameListActivity.class, 1);
    List<Integer> told = new ArrayList<>();
    // Records each index the manager reports: the add and the remove make the two calls checked at
    // the end.
    BookmarkManager.getInstance(app).addListener((manager, index) -> told.add(index));

    click(star(list(activity), 5));
    assertTrue(BookmarkManager.getInstance(app).isBookmarked(5));
    assertEquals("[5]", saved());
    // The list is laid out again so the row is rebound and shows the new state.
    assertTrue("the row shows it after its bm_update", star(list(activity), 5).isChecked());

    click(star(list(activity), 5));
    assertFalse(BookmarkManager.getInstance(app).isBookmarked(5));
    assertEquals("[]", saved());
    assertEquals(2, told.size());
  }

  @Test public void nonPremiumStarStaysUncheckedAndOffersPremium() {
    NameListActivity activity = open(NameListActivity.class, 0);
    CheckableImageButton star = star(list(activity), 5);
    click(star);
    // The click leaves the star off and saves nothing; the next started screen is the premium
    // offer.
    assertFalse(star.isChecked());
    assertEquals(0, BookmarkManager.getInstance(app).getBookmarkCount());
    assertEquals(GetPremiumDialogActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void favouritesListInNameOrderAndRefreshSnackbarReloads() {
    // Added as 9 then 3; the list still shows them by name index, "03" before "09".
    BookmarkManager.getInstance(app).addBookmark(9);
    BookmarkManager.getInstance(app).addBookmark(3);
    BookmarkListActivity activity = open(BookmarkListActivity.class, 1);
    RecyclerView names = list(activity);
    assertEquals(2, names.getAdapter().getItemCount());
    assertEquals("03", text(names, 0, R.id.tvNameIndex));
    assertEquals("09", text(names, 1, R.id.tvNameIndex));

    // Unstarring a favourite doesn't drop it at once: a snackbar in lyCoordinator offers a
    // refresh, and the count stays at 2 until its button is clicked.
    click(star(names, 0));
    View bar = activity.findViewById(R.id.lyCoordinator);
    assertNotNull(find(bar, activity.getString(R.string.bookmark_refresh_notify_msg), null));
    assertEquals(2, names.getAdapter().getItemCount());
    click(find(bar, activity.getString(R.string.bookmark_btn_refresh), null));
    // Laid out again after the reload so rows for the new contents are bound; only 09 remains.
    names = list(activity);
    assertEquals(1, names.getAdapter().getItemCount());
    assertEquals("09", text(names, 0, R.id.tvNameIndex));

    click(row(names, 0, R.id.lySelect));
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(NameDetailsActivity.class.getName(), details.getComponent().getClassName());
    // The row hands its name index, 9, on as name_idx.
    assertEquals(9, details.getIntExtra("name_idx", -1));
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }
}
