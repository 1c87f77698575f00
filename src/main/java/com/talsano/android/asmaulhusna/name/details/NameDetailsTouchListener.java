/*
 * Forwards each touch on a view to NameDetailsActivity.onHeaderTouch and returns that method's
 * result, which tells Android whether the touch was consumed.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.view.MotionEvent;
import android.view.View;

final class NameDetailsTouchListener implements View.OnTouchListener {
    private final NameDetailsActivity activity;

    private NameDetailsTouchListener(NameDetailsActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(NameDetailsActivity activity) {
        return new NameDetailsTouchListener(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.onHeaderTouch(v, event);
    }
}
