/*
 * Assigns the fragment's RecyclerView field from the view with id android.R.id.list, and unbind
 * clears it. A second unbind throws because the target is already null.
 */
package com.talsano.android.asmaulhusna.youtube;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class YoutubeListFragment_ViewBinding implements Unbinder {
    private YoutubeListFragment target;

    public YoutubeListFragment_ViewBinding(YoutubeListFragment target, View source) {
        this.target = target;
        target.mRvYoutube = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRvYoutube'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        YoutubeListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvYoutube = null;
    }
}
