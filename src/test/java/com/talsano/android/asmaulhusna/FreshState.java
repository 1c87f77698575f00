package com.talsano.android.asmaulhusna;

import android.support.v7.app.AppCompatDelegate;

import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.bookmark.BookmarkPreferences;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

/**
 * The app's process-wide singletons outlive a Robolectric test (the sandbox keeps class statics) while the
 * application and its preference files are new in each: this drops them, as a fresh process would.
 */
public final class FreshState {

  public static void reset() throws Exception {
    clear(AppPreferences.class, "instance");
    clear(BookmarkManager.class, "instance");
    clear(BookmarkPreferences.class, "instance");
    clear(NameItem.class, "bookmarkedNames");
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    // a click's re-enabling is posted to the main looper, which a test may end before running
    set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
  }

  private static void clear(Class<?> cls, String field) throws Exception {
    set(cls, field, null);
  }

  private static void set(Class<?> cls, String field, Object value) throws Exception {
    java.lang.reflect.Field f = cls.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, value);
  }
}
