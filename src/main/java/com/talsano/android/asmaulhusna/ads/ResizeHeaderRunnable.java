/*
 * Calls resizeHeaderImage on the given activity when run; OfflineAdsActivity posts it to the
 * header view so the resize waits until that view has a width.
 */
package com.talsano.android.asmaulhusna.ads;

final class ResizeHeaderRunnable implements Runnable {

    private final OfflineAdsActivity activity;

    private ResizeHeaderRunnable(OfflineAdsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OfflineAdsActivity activity) {
        return new ResizeHeaderRunnable(activity);
    }

    @Override
    public void run() {
        activity.resizeHeaderImage();
    }

}
