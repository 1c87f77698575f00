/*
 * Keeps one process-wide, in-memory list of bookmarked name indexes. The list is loaded from
 * BookmarkPreferences when the singleton is first built and is written back in full after every
 * change. addBookmark and removeBookmark check membership first, so an index is never stored twice
 * and removing an absent index saves and notifies nothing. After a real change, each registered
 * BookmarkListener is told which index changed.
 */
package com.talsano.android.asmaulhusna.bookmark;

import android.content.Context;

import com.talsano.android.asmaulhusna.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class BookmarkManager {
    private static BookmarkManager instance;

    private Context context;
    private List<Integer> bookmarkIds;
    private List<BookmarkListener> listeners;

    private BookmarkManager(Context c) {
        // Keeping the application context rather than the passed one stops the singleton from
        // holding on to an activity.
        context = c.getApplicationContext();

        bookmarkIds = BookmarkPreferences.getInstance(context).loadBookmarks();
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two managers with
     * separate lists; the Context is only used on the first call.
     */
    public synchronized static BookmarkManager getInstance(Context c) {
        if(instance == null) {
            instance = new BookmarkManager(c);
        }

        return instance;
    }

    /**
     * Returns the manager's own list object, the same one that is saved and later changed, whether
     * or not anything was added.
     */
    public List<Integer> addBookmark(int nameIndex) {
        if(isBookmarked(nameIndex)) {
            // Do nothing
            return bookmarkIds;
        }

        // Track the added bookmark
        AnalyticsTracker.getInstance(context).logAddBookmark(nameIndex);

        // Appending keeps the stored order equal to the order in which names were bookmarked.
        bookmarkIds.add(nameIndex);

        // Save into preference
        BookmarkPreferences.getInstance(context).saveBookmarks(bookmarkIds);

        // Notify listener
        notifyListeners(nameIndex);

        return bookmarkIds;
    }

    public List<Integer> removeBookmark(Integer nameIndex) {
        if(!isBookmarked(nameIndex)) {
            // Do nothing
            return bookmarkIds;
        }

        // Because nameIndex is an Integer, this resolves to List.remove(Object) and removes the
        // value, not the element at that position: with [7, 3], removing 3 leaves [7], whereas
        // remove(int 3) would throw.
        bookmarkIds.remove(nameIndex);

        // Save into preference
        BookmarkPreferences.getInstance(context).saveBookmarks(bookmarkIds);

        // Notify listener
        notifyListeners(nameIndex);

        return bookmarkIds;
    }

    public int getBookmarkCount() {
        return bookmarkIds.size();
    }

    public boolean isBookmarked(Integer nameIndex) {
        return bookmarkIds.contains(nameIndex);
    }

    private void notifyListeners(int nameIndex) {
        List<BookmarkListener> listenersCopy;
        // Copying under the lock lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        synchronized(this) {
            if (listeners == null) {
                return;
            }

            listenersCopy = new ArrayList<>(listeners);
        }

        // Listeners are called on a copy, outside the lock.
        for(int i = 0, size = listenersCopy.size(); i < size; i++) {
            listenersCopy.get(i).onBookmarkChanged(instance, nameIndex);
        }
    }

    /**
     * The list is created on first use, and a listener already present is not added again, so it
     * hears each change once.
     */
    public void addListener(BookmarkListener listener) {
        synchronized(this) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(BookmarkListener listener) {
        synchronized(this) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public interface BookmarkListener {
        void onBookmarkChanged(BookmarkManager manager, int nameIndex);
    }

}
