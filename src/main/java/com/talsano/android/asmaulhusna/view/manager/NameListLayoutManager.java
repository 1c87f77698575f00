/*
 * Layout manager for a spanned list. It always reports a right-to-left layout whatever the device
 * locale, and it asks for extra layout space of half the list height, for example 400 pixels for
 * an 800-pixel-tall list.
 */
package com.talsano.android.asmaulhusna.view.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talsano.android.lib.app.view.manager.SmoothScrollLayoutManager;

public class NameListLayoutManager extends SmoothScrollLayoutManager {

    public NameListLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Returns half of getHeight() in place of the base value.
        return getHeight() / 2;
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
