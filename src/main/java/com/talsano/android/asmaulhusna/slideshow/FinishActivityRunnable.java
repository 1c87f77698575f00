/*
 * Wraps finishing a SlideShowActivity in a Runnable, so code that takes a callback, such as the
 * back-press interstitial, can close the activity later.
 */
package com.talsano.android.asmaulhusna.slideshow;

final class FinishActivityRunnable implements Runnable {
    private final SlideShowActivity mActivity;

    private FinishActivityRunnable(SlideShowActivity activity) {
        mActivity = activity;
    }

    public static Runnable create(SlideShowActivity activity) {
        return new FinishActivityRunnable(activity);
    }

    @Override
    public void run() {
        mActivity.finish();
    }
}
