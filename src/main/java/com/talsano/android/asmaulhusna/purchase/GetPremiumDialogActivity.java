/*
 * Shows a dialog-styled screen that invites the user to go premium. Tapping the premium button
 * opens PurchaseActivity and closes the dialog; any other finish() closes it as a cancel. Both
 * paths go through closeDialog, which logs the choice and plays the popup exit animation.
 */
package com.talsano.android.asmaulhusna.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BaseActivity;

import timber.log.Timber;

/**
* Dialog for inviting user to upgrade to premium
*/
public class GetPremiumDialogActivity extends BaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, GetPremiumDialogActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An exit animation of 0 means the screen underneath gets no transition, so only the popup
    // enter animation plays.
    overridePendingTransition(R.anim.abc_popup_enter, 0);
    setContentView(R.layout.activity_get_premium_dialog);
  }

  @Override
  public void finish() {
    // Every finish() call on this activity is logged as a cancel; the actual close happens inside
    // closeDialog.
    closeDialog(false);
  }

  /**
   * Closes the dialog
   * @param getPremium true if purchase upgrade; false if cancel
   */
  private void closeDialog(boolean getPremium) {
    if (getPremium) {
      getAnalytics().logPremiumDialog("get_premium_click");
      Timber.d("onGetPremiumClick");
    } else {
      getAnalytics().logPremiumDialog("cancel_click");
      Timber.d("onPremiumCancelClick");
    }
    // Calls super.finish() directly because this class's own finish() would loop back into
    // closeDialog.
    super.finish();
    overridePendingTransition(0, R.anim.abc_popup_exit);
  }

  /**
   * The purchase screen is started before closeDialog runs, so the dialog's exit plays as the
   * purchase screen appears.
   */
  @OnClick(R.id.btnGetPremium) public void onGetPremiumClick() {
    PurchaseActivity.start2(this);
    closeDialog(true);
  }

}
