/*
 * Builds one record per name, 100 in all, and caches them for the life of the process; each
 * record's index equals its position in the list. A record holds string resource ids and image
 * paths that are found by a two-digit suffix. getAll loads the list on first use and hands the
 * finished list to Dalil.init; getByIndex and loadBookmarked read from that same list. The
 * bookmarked subset is cached on its own and rebuilt only by reloadBookmarked, so callers must
 * call it again to see later bookmark changes.
 */
package com.talsano.android.asmaulhusna.name;

import android.content.Context;
import android.content.res.Resources;

import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.dalil.Dalil;

import java.util.ArrayList;
import java.util.List;

public class NameItem {
    /**
     * Indices run 0..99, so only 0..9 need a leading zero to make two digits.
     */
    private static final int COUNT = 100;

    /**
     * -1 means the field was never set; getIdentifier returns 0 when no resource matches, so a
     * missing string leaves 0, not -1.
     */
    private int index = -1;
    private int nameResId = -1;
    private int meansResId = -1;
    private int explainResId = -1;
    private int benefitResId = -1;
    private String assetImageUrl;
    private String fileImageUrl;

    private List<Dalil> dalils;

    private NameItem() {
    }

    /**
     * Static caches shared by every caller; resources come from whichever Context triggers the
     * first load.
     */
    private static List<NameItem> allNames;
    private static List<NameItem> bookmarkedNames;

    public static List<NameItem> getAll(Context context) {
        if (allNames == null) loadAll(context);
        return allNames;
    }

    public static NameItem getByIndex(Context context, int index) {
        // index must be 0..99, otherwise List.get throws IndexOutOfBoundsException.
        return getAll(context).get(index);
    }

    private static void loadAll(Context context) {
        Resources res = context.getResources();
        final String packageName = context.getPackageName();

        allNames = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            NameItem name = createName(res, packageName, i);
            allNames.add(name);
        }

        // Runs only after all 100 records exist, so Dalil.init always receives the complete list.
        Dalil.init(context, allNames);
    }

    public static List<NameItem> getBookmarked(Context context) {
        // After the first call this returns the cached list even if bookmarks have changed since.
        if (bookmarkedNames == null)
            bookmarkedNames = loadBookmarked(context);
        return bookmarkedNames;
    }

    /**
     * Always replaces the cache with a fresh scan, whatever was cached before.
     */
    public static List<NameItem> reloadBookmarked(Context context) {
        bookmarkedNames = loadBookmarked(context);
        return bookmarkedNames;
    }

    private static List<NameItem> loadBookmarked(Context context) {
        BookmarkManager bookmarkManager = BookmarkManager.getInstance(context);
        // The capacity is only a size hint; entries come out in name-index order, not in the order
        // they were bookmarked.
        List<NameItem> ret = new ArrayList<>(bookmarkManager.getBookmarkCount());
        for (int i = 0; i < COUNT; i++) {
            if (bookmarkManager.isBookmarked(i))
                ret.add(getAll(context).get(i));
        }
        return ret;
    }

    private static NameItem createName(Resources res, String packageName, int index) {
        NameItem name = new NameItem();

        name.index = index;

        String strIndex = String.valueOf(index);
        // Example: index 7 gives "07" and index 42 stays "42".
        if (index < 10) strIndex = "0" + strIndex;

        // Both paths use the same padded suffix, for example name_07.png.
        name.assetImageUrl = String.format(
                "assets://images/names/name_%s.png",
                strIndex
        );
        name.fileImageUrl = String.format(
                "file:///android_asset/images/names/name_%s.png",
                strIndex
        );

        // Looks up names such as "name07" or "name_means07"; a missing one yields 0.
        name.nameResId = res.getIdentifier("name" + strIndex, "string", packageName);
        name.meansResId = res.getIdentifier("name_means" + strIndex, "string", packageName);
        name.explainResId = res.getIdentifier("name_explain" + strIndex, "string", packageName);
        name.benefitResId = res.getIdentifier("name_benefit" + strIndex, "string", packageName);

        // Starts empty; getDalils returns this same list, so entries added through it are stored
        // on the record.
        name.dalils = new ArrayList<>();
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getMeansResId() {
        return meansResId;
    }

    public int getExplainResId() {
        return explainResId;
    }

    public int getBenefitResId() {
        return benefitResId;
    }

    public String getFileImageUrl() {
        return fileImageUrl;
    }

    public List<Dalil> getDalils() {
        return dalils;
    }
}
