/*
 * A ViewPager whose touch paging can be switched off with setSwipeable. While the flag is false,
 * both touch handlers return false without reaching the ViewPager logic, so the pager neither
 * intercepts nor consumes touches.
 */
package com.talsano.android.asmaulhusna.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeableViewPager extends ViewPager {

    private boolean swipeable = true;

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
