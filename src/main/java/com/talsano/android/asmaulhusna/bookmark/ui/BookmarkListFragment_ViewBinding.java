/*
 * Binds the fragment's RecyclerView, found by android.R.id.list, into mRvName and fails if the
 * view is missing or is not a RecyclerView. unbind nulls the field again, and calling it a second
 * time throws IllegalStateException.
 */
package com.talsano.android.asmaulhusna.bookmark.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookmarkListFragment_ViewBinding implements Unbinder {
    private BookmarkListFragment target;

    public BookmarkListFragment_ViewBinding(BookmarkListFragment target, View source) {
        this.target = target;

        target.mRvName = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRvName'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BookmarkListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvName = null;
    }
}
