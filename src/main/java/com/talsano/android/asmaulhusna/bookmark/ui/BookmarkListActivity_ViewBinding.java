/*
 * Binds BookmarkListActivity's own view after the base class has bound its views. It finds the
 * required fabPlay view, casts it into mFabPlay and routes its clicks through a debouncing
 * listener to onFabClick. unbind undoes this and then lets the base class clear its own bindings.
 */
package com.talsano.android.asmaulhusna.bookmark.ui;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePlayerControlActivity_ViewBinding;

public class BookmarkListActivity_ViewBinding extends BasePlayerControlActivity_ViewBinding {
    private BookmarkListActivity target;
    private View fabView;

    public BookmarkListActivity_ViewBinding(BookmarkListActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Fails with a message naming mFabPlay and onFabClick if the layout has no fabPlay view.
        view = Utils.findRequiredView(source, R.id.fabPlay, "field 'mFabPlay' and method 'onFabClick'");
        target.mFabPlay = Utils.castView(view, R.id.fabPlay, "field 'mFabPlay'", FloatingActionButton.class);
        // Kept so unbind can still remove the click listener after target.mFabPlay has been
        // nulled.
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFabClick();
            }
        });
    }

    @Override
    public void unbind() {
        BookmarkListActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFabPlay = null;

        // Removing the listener drops its captured reference to the activity.
        fabView.setOnClickListener(null);
        fabView = null;

        super.unbind();
    }
}
