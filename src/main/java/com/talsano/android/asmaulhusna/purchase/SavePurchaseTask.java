/*
 * Wraps one call to PurchaseActivity.savePurchaseInfo as a Runnable so that launchSaveTask can run
 * it on a background thread.
 */
package com.talsano.android.asmaulhusna.purchase;

import com.anjlab.android.iab.v3.PurchaseInfo;

/**
 * Saves purchase result into local data through {@link PurchaseActivity}.
 */
final class SavePurchaseTask implements Runnable {
  private final PurchaseActivity activity;
  private final PurchaseInfo info;

  private SavePurchaseTask(PurchaseActivity activity, PurchaseInfo info) {
    this.activity = activity;
    this.info = info;
  }

  public static Runnable create(PurchaseActivity activity, PurchaseInfo info) {
    return new SavePurchaseTask(activity, info);
  }

  @Override
  public void run() {
    // Runs on whichever thread executes it, and holds the activity reference until the save
    // returns.
    activity.savePurchaseInfo(info);
  }
}
