/*
 * Wraps AboutActivity.finish in a Runnable so it can be handed to showInterstitial as the action
 * to run; it keeps a strong reference to the activity.
 */
package com.talsano.android.asmaulhusna.about;

final class FinishActivityRunnable implements Runnable {

    private final AboutActivity activity;

    private FinishActivityRunnable(AboutActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AboutActivity activity) {
        return new FinishActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.finish();
    }

}
