/*
 * Wraps a NameDetailsActivity in a Runnable whose run finishes that activity, so closing the
 * screen can be handed on as a callback.
 */
package com.talsano.android.asmaulhusna.name.details;

final class ActivityFinisher implements Runnable {
    private final NameDetailsActivity activity;

    private ActivityFinisher(NameDetailsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(NameDetailsActivity activity) {
        return new ActivityFinisher(activity);
    }

    @Override
    public void run() {
        activity.finish();
    }
}
