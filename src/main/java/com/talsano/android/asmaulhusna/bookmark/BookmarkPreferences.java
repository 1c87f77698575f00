/*
 * Stores the bookmark indexes as a single JSON array string under the "bookmarks" key of a private
 * SharedPreferences file, using Gson to convert in both directions.
 */
package com.talsano.android.asmaulhusna.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookmarkPreferences {
    private static BookmarkPreferences instance;

    private final SharedPreferences prefs;

    private BookmarkPreferences(Context context) {
        prefs = context.getSharedPreferences("bm_pref", Context.MODE_PRIVATE);
    }

    public static synchronized BookmarkPreferences getInstance(Context context) {
        if(instance == null) {
            instance = new BookmarkPreferences(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * With nothing saved, the default "[]" gives an empty list. The Arrays.asList result has a
     * fixed size, so it is wrapped in a new ArrayList because BookmarkManager adds to and removes
     * from the returned list.
     */
    public List<Integer> loadBookmarks() {
        String jsonList = prefs.getString("bookmarks", "[]");
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonList, Integer[].class)));
    }

    public void saveBookmarks(List<Integer> nameIndexes) {
        String jsonList = new Gson().toJson(nameIndexes.toArray());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller never waits on storage.
        prefs.edit().putString("bookmarks", jsonList).apply();
    }

}
