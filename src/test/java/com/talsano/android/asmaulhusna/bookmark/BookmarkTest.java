package com.talsano.android.asmaulhusna.bookmark;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.FreshState;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.bookmark.ui.BookmarkListActivity;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.purchase.GetPremiumDialogActivity;
import com.talsano.android.asmaulhusna.view.CheckableImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

  private Application app;

  @Before public void setUp() throws Exception {
    FreshState.reset();
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
  }

  private <T extends android.app.Activity> T open(Class<T> cls, int premiumCode) {
    T activity = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("premium_code", premiumCode)).setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  private static RecyclerView list(android.app.Activity activity) {
    RecyclerView names = activity.findViewById(android.R.id.list);
    names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    names.layout(0, 0, 1080, 1920);
    return names;
  }

  private static CheckableImageButton star(RecyclerView names, int position) {
    return names.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cbBookmark);
  }

  private String saved() {
    return app.getSharedPreferences("bm_pref", Context.MODE_PRIVATE).getString("bookmarks", null);
  }

  @Test public void premiumStarAddsAndRemovesTheSavedBookmarkAndTellsListeners() {
    RecyclerView names = list(open(NameListActivity.class, 1));
    List<Integer> told = new ArrayList<>();
    BookmarkManager.getInstance(app).addListener((manager, index) -> told.add(index));

    star(names, 5).performClick();
    assertTrue(BookmarkManager.getInstance(app).isBookmarked(5));
    assertEquals("[5]", saved());
    names = list((android.app.Activity) names.getContext());
    assertTrue(star(names, 5).isChecked());

    star(names, 5).performClick();
    assertFalse(BookmarkManager.getInstance(app).isBookmarked(5));
    assertEquals("[]", saved());
    assertEquals(2, told.size());
  }

  @Test public void nonPremiumStarStaysUncheckedAndOffersPremium() {
    NameListActivity activity = open(NameListActivity.class, 0);
    CheckableImageButton star = star(list(activity), 5);
    star.performClick();
    assertFalse(star.isChecked());
    assertEquals(0, BookmarkManager.getInstance(app).getBookmarkCount());
    assertEquals(GetPremiumDialogActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void favouritesListInNameOrderAndRefreshSnackbarReloads() {
    BookmarkManager.getInstance(app).addBookmark(9);
    BookmarkManager.getInstance(app).addBookmark(3);
    BookmarkListActivity activity = open(BookmarkListActivity.class, 1);
    RecyclerView names = list(activity);
    assertEquals(2, names.getAdapter().getItemCount());
    assertEquals("03", text(names, 0, R.id.tvNameIndex));
    assertEquals("09", text(names, 1, R.id.tvNameIndex));

    star(names, 0).performClick();
    ShadowLooper.idleMainLooper();
    View refresh = find(activity.findViewById(R.id.lyCoordinator), activity.getString(R.string.bookmark_btn_refresh));
    assertNotNull(find(activity.findViewById(R.id.lyCoordinator), activity.getString(R.string.bookmark_refresh_notify_msg)));
    assertEquals(2, names.getAdapter().getItemCount());
    refresh.performClick();
    ShadowLooper.idleMainLooper();
    names = list(activity);
    assertEquals(1, names.getAdapter().getItemCount());
    assertEquals("09", text(names, 0, R.id.tvNameIndex));

    names.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lySelect).performClick();
    ShadowLooper.idleMainLooper();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(NameDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(9, details.getIntExtra("name_idx", -1));
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }

  private static String text(RecyclerView names, int position, int id) {
    return ((android.widget.TextView) names.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
        .getText().toString();
  }

  private static View find(View view, String text) {
    if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
      return view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
