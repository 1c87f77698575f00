/*
 * Adapter for the bookmark list, built on NameListAdapter with the bookmarked names. Rows follow
 * bookmark order rather than name order, so a name index is mapped to a row by a linear search.
 * updateItems reloads the bookmarks and applies only the differences, matching rows by name index.
 */
package com.talsano.android.asmaulhusna.bookmark.ui;

import android.content.Context;
import android.support.v7.util.DiffUtil;

import com.bumptech.glide.RequestManager;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.name.list.NameListAdapter;

import java.util.List;

public class BookmarkListAdapter extends NameListAdapter {

    public BookmarkListAdapter(Context context, RequestManager glide) {
        super(context, glide, NameItem.getBookmarked(context), false);
    }

    @Override
    protected int toAdapterPosition(int nameIndex) {
        final int len = getItemCount();
        for (int i = 0; i < len; i++) {
            final NameItem item = getName(i);
            if (item.getIndex() == nameIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Refreshes the row of the given name.
     * @param nameIndex the name index
     */
    public void notifyBookmarkChanged(int nameIndex) {
        // The position passed on is -1 when the name is not shown in this list.
        notifyPositionChanged(toAdapterPosition(nameIndex), "bm_update");
    }

    public void updateItems() {
        // Load new items
        final List<NameItem> newList = NameItem.reloadBookmarked(getActivity());

        // Create diff between new and old list
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new DiffCallback(getNames(), newList)
        );

        // Submit changes to existing adapter
        setNames(newList);
        result.dispatchUpdatesTo(this);
    }

    private static class DiffCallback extends DiffUtil.Callback {
        private List<NameItem> oldItems;
        private List<NameItem> newItems;

        public DiffCallback(List<NameItem> oldItems, List<NameItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            final NameItem oldItem = oldItems.get(oldItemPosition);
            final NameItem newItem = newItems.get(newItemPosition);
            // Rows match when they show the same name index, so a bookmark that shifts position is
            // treated as a move rather than a remove plus an insert.
            return oldItem.getIndex() == newItem.getIndex();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents are always treated as unchanged.
            return true;
        }
    }

}
