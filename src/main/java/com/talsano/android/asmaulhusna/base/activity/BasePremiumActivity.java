/*
 * Reads a premium code from the starting intent and closes the screen when a premium purchase is
 * broadcast. putPremiumCode writes the code into an intent; onCreate reads it back, with 0 meaning
 * not premium. onCreate also registers a local receiver that finishes the activity on the purchase
 * action, and onDestroy unregisters it. The drawer's backup entry and gotoPurchase both open the
 * purchase screen.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.talsano.android.asmaulhusna.purchase.GetPremiumDialogActivity;
import com.talsano.android.asmaulhusna.purchase.PurchaseActivity;
import timber.log.Timber;

public abstract class BasePremiumActivity extends BaseActivity  {

  private static final String EXTRA_PREMIUM_CODE = "premium_code";

  private int mPremiumCode;

  public static void putPremiumCode(Intent intent, int flags) {
    intent.putExtra(EXTRA_PREMIUM_CODE, flags);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so the code is available during parent setup. A missing extra
    // yields 0, so isPremium returns false.
    mPremiumCode = getIntent().getIntExtra(EXTRA_PREMIUM_CODE, 0);
    super.onCreate(savedInstanceState);

    // Finish this screen whenever a premium purchase is broadcast
    IntentFilter purchaseIntentFilter = new IntentFilter("talsano.asma.PURCHASED_PREMIUM");
    LocalBroadcastManager.getInstance(this).registerReceiver(mPurchasedReceiver, purchaseIntentFilter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate, using the same receiver instance.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchasedReceiver);
  }

  public int getPremiumCode() {
    return mPremiumCode;
  }

  public boolean isPremium() {
    // Any nonzero code counts as premium; for example, 2 returns true.
    return mPremiumCode != 0;
  }

  protected boolean isNotPremium() {
    return !isPremium();
  }

  public void showGetPremiumDialog() {
    getAnalytics().logPremiumDialog("show_dialog");
    Timber.d("showGetPremiumDialog");
    GetPremiumDialogActivity.start(this);
  }

  /**
   * Overrides the drawer's backup hook so that it leads to the purchase screen.
   */
  @Override public void onBackupClicked() {
    Timber.d("onBackupAdClick");
    gotoPurchase();
  }

  /**
   * Broadcast receiver to catch broadcast upon purchase
   */
  private BroadcastReceiver mPurchasedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("talsano.asma.PURCHASED_PREMIUM")) {
        finish();
      }
    }
  };

  protected void gotoPurchase() {
    Timber.d("gotoGetPremium");
    PurchaseActivity.start2(this);
  }
}
