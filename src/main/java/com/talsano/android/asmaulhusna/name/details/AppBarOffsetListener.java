/*
 * Adapts an AppBarLayout offset callback into a call on NameDetailsActivity.updateHeaderAlpha,
 * passing the layout and its vertical offset through unchanged each time the bar's offset changes.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.support.design.widget.AppBarLayout;

final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private final NameDetailsActivity activity;

    private AppBarOffsetListener(NameDetailsActivity activity) {
        this.activity = activity;
    }

    public static AppBarLayout.OnOffsetChangedListener create(NameDetailsActivity activity) {
        return new AppBarOffsetListener(activity);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        activity.updateHeaderAlpha(appBarLayout, verticalOffset);
    }
}
