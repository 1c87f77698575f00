/*
 * Runs the subscription purchase screen. It hosts PurchaseFragment, creates a BillingProcessor
 * once setup is done, and answers the fragment's year, month and restore taps by starting
 * purchases or re-checking owned subscriptions. Billing results come back through the
 * IBillingHandler methods. These set premiumCode (0 none, 1 monthly, 2 annual) and upgradeMode,
 * and they drive the fragment's loading, price and plan views. Outcomes appear as dialogs whose
 * ids are matched in onInfoEvent, where a confirmed purchase or restore opens the name list with
 * the premium code.
 */
package com.talsano.android.asmaulhusna.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BaseActivity;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.util.ScrambledData;
import com.talsano.android.lib.app.util.AppActions;
import com.talsano.android.lib.app.util.DialogHelper;
import com.talsano.android.lib.app.fragment.DialogFragments.DialogCallbacks.DialogEventListener;

import timber.log.Timber;

/**
 * Activity for Upgrade & purchase screen
 */
public class PurchaseActivity extends BaseActivity implements BillingProcessor.IBillingHandler, PurchaseFragment.Callbacks, DialogEventListener {

  /**
   * Values stored in premiumCode; 0 means no valid subscription has been found.
   */
  private static final int PREMIUM_TYPE_NORMAL = 1;
  private static final int PREMIUM_TYPE_ANNUAL = 2;

  // -- state --------------
  private BillingProcessor billingProcessor;
  /**
   * Set by onRestoreRequested and cleared in updateUiState, so only a restore the user started
   * shows a success or failure dialog.
   */
  private boolean restoreRequested;
  /**
   * True once a valid monthly subscription is found; startPurchase then takes its upgrade branch.
   */
  private boolean upgradeMode;
  private int premiumCode = 0;
  private PurchaseFragment purchaseFragment;

  public static void start2(Context context) {
    Intent intent = new Intent(context, PurchaseActivity.class);
    // With these flags, an existing instance of this activity in the task is brought back instead
    // of a second one being stacked on top.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.d("onCreate");

    setContentView(R.layout.activity_purchase);
    setTitle(R.string.purchase_subs_premium_title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // On a fresh start the fragment is added with the intent extras as arguments. After recreation
    // the fragment manager already holds it, so it is looked up by the same tag instead of being
    // added twice.
    if (savedInstanceState == null) {
      purchaseFragment = (PurchaseFragment) Fragment.instantiate(this, PurchaseFragment.class.getName(), getIntent().getExtras());

      FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
      trx.add(R.id.fragment_container, purchaseFragment, "mPurchaseFragment");
      trx.commit();
    } else {
      purchaseFragment = (PurchaseFragment) getSupportFragmentManager().findFragmentByTag("mPurchaseFragment");
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // When billing is unavailable, billingProcessor stays null and dialog 102 is shown;
    // onInfoEvent either closes the screen or opens the store page.
    if (!BillingProcessor.isIabServiceAvailable(this)) {
      // Billing service is not available on this device
      showErrorDialog(
          0,
          R.string.purchase_billing_unavailable_msg,
          102,
          R.string.purchase_btn_update_services,
          R.string.btn_cancel);
    } else {
      // The new processor reports back to this activity through the handler methods below.
      billingProcessor = new BillingProcessor(this, ScrambledData.get(), this);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Starts a new Activity
   */
  private void openNameList() {
    // The local broadcast goes out before the list is opened, so receivers registered in this
    // process learn of the purchase first.
    LocalBroadcastManager
        .getInstance(this)
        .sendBroadcast(new Intent("talsano.asma.PURCHASED_PREMIUM"));
    Intent intent = new Intent(this, NameListActivity.class);
    // premiumCode is passed in the intent so the list screen knows which plan was found; finish()
    // then removes this screen from the back stack.
    BasePremiumActivity.putPremiumCode(intent, premiumCode);
    startActivity(intent);
    finish();
  }

  /**
   * Invokes billing transaction
   *
   * @param productId id of the product
   */
  private void startPurchase(String productId) {
    // The loading state stays until a billing callback or an error dialog hides it.
    purchaseFragment.showLoading(true);
    Timber.d("makePurchase: upgrade: %s %s", upgradeMode, productId);
    // In upgrade mode, a() is called with the monthly product id and the new productId only when
    // f() returns true; otherwise dialog 107 is shown.
    if (upgradeMode) {
      if (billingProcessor.f()) {
        getAnalytics().logUpgradePremium(productId);
        billingProcessor.a(this, "premium_subscription", productId);
      }
      else
        showErrorDialog(
            0,
            R.string.purchase_upgrade_failed_msg,
            107,
            R.string.purchase_btn_update_services,
            R.string.btn_cancel);
    } else {
      getAnalytics().logInitiatePurchase(productId);
      // A new purchase passes only the product id; the result arrives in onProductPurchased or
      // onBillingError.
      billingProcessor.a(this, productId);
    }

  }

  @Override
  public void onYearlyPurchase() {
    startPurchase("premium_annual_subscription");
  }

  @Override
  public void onMonthlyPurchase() {
    startPurchase("premium_subscription");
  }

  @Override
  public void onRestoreRequested() {
    Timber.d("onRestoreClick: %s", billingProcessor != null && billingProcessor.d());
    restoreRequested = true;
    purchaseFragment.showLoading(true);
    // If there is no processor, or d() is false, any old processor is released with c() and a new
    // one is created; its l_() callback then calls refreshPurchaseState. Otherwise the state is
    // refreshed right away.
    if (billingProcessor == null || !billingProcessor.d()) {
      if (billingProcessor != null) billingProcessor.c();
      billingProcessor = new BillingProcessor(this, ScrambledData.get(), this);
    } else {
      refreshPurchaseState();
    }
  }

  @Override
  public void onDestroy() {
    Timber.d("onDestroy");
    // Releasing with c() and then nulling the field makes later billing callbacks, which check for
    // null, return early.
    if (billingProcessor != null) {
      billingProcessor.c();
    }
    billingProcessor = null;
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Timber.d("onActivityResult(%d,%d,%s)", requestCode, resultCode, data);
    // Hands the purchase flow result to the processor; before billing is set up, there is nothing
    // to pass it to.
    if (billingProcessor != null) {
      billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Shows informational dialog to user. Will hides the progress bar
   *
   * @param titleId title string resource id
   * @param messageId message string resource id
   * @param dialogId id of the dialog
   * @param btnLabels labels to the buttons. If not specified will use default positive and negative
   * buttons
   */
  private void showErrorDialog(int titleId, int messageId, int dialogId, int... btnLabels) {
    // The spinner is hidden first so the dialog is not shown over a loading view; the call does
    // nothing if the fragment's views are not bound.
    purchaseFragment.showLoading(false);
    DialogHelper.showDialog(this, titleId, messageId, dialogId, btnLabels);
  }

  // Listener for all dialog event
  @Override
  public void onInfoEvent(int which, int id) {
    Timber.d("onInfoEvent - tag:%d, event:%d", id, which);
    // For dialog 102, which -1 closes the screen and 0 opens the store page for
    // com.google.android.gms; other values do nothing here.
    if (id == 102) {
      switch (which) {
        case -1:
          finish();
          break;
        case 0:
          // Navigates user to Google Play Services
          AppActions.openMarketDetails(this, "com.google.android.gms");
          break;
      }
    } else if (id == 107) {
      switch (which) {
        case 0:
          // Navigates user to Google Play Services
          AppActions.openMarketDetails(this, "com.google.android.gms");
          break;
      }
    } else if (which == -1) {
      // Opens NameList after a successful purchase or restore
      switch (id) {
        case 101:
        case 106:
          openNameList();
          break;
      }
    }
  }

  /**
   * Save purchase info locally
   * @param purchaseInfo purchase result from Google Play
   */
  private void launchSaveTask(PurchaseInfo purchaseInfo) {
    // The save runs on a new thread so the preference write stays off the UI thread; openNameList
    // does not wait for it.
    Thread bgThread = new Thread(SavePurchaseTask.create(this, purchaseInfo));
    bgThread.start();
  }

  /**
   * Saves purchase info into the app preferences.
   * @param purchaseInfo purchase result from Google Play
   */
  void savePurchaseInfo(PurchaseInfo purchaseInfo) {
    // Stores purchaseInfo.a as premium data; called by SavePurchaseTask on the background thread.
    AppPreferences.getInstance(this).setPremiumData(purchaseInfo.a);
  }

  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    Timber.d("onProductPurchased: %s", productId);
    // The completion is logged before the null and validity checks, so it is counted even when the
    // result is then rejected.
    getAnalytics().logPurchaseCompleted(productId);
    if (billingProcessor == null) {
      Timber.d("onProductPurchased: billing NULL.");
      return;
    }
    // Details that fail validation get dialog 103 and leave premiumCode unchanged.
    if (!billingProcessor.isValidTransactionDetails(details)) {
      Timber.d("onProductPurchased: invalid tx");
      showErrorDialog(
          0,
          R.string.purchase_auth_failed_msg,
          103);
      return;
    }

    Timber.d("Purchase successful");
    // If purchase is successful
    if ("premium_subscription".equals(productId)) {
      premiumCode = PREMIUM_TYPE_NORMAL;
    } else if ("premium_annual_subscription".equals(productId)) {
      premiumCode = PREMIUM_TYPE_ANNUAL;
    }
    if (premiumCode != 0) { // valid premium sku
      Timber.d("Subscription purchased");
      // details.e is handed to the save task, and dialog 101 then lets the user continue to the
      // name list.
      launchSaveTask(details.e);

      showErrorDialog(
          0,
          R.string.purchase_sub_success_msg,
          101);
    }

  }

  @Override
  public void onBillingError(int errorCode, Throwable error) {
    getAnalytics().logPurchaseError(errorCode);
    // Errors that arrive after the screen stopped running, or after onDestroy nulled the
    // processor, are only recorded in analytics.
    if (!isRunning() || billingProcessor == null) return;
    purchaseFragment.showLoading(false);
    switch (errorCode) {
      // Code 1 only hides the loading state; any other code shows dialog 104 with the number
      // placed in the message.
      case 1: // user canceled
        break;
      default:
        Timber.e("onBillingError errorCode: %d", errorCode);

        DialogHelper.showDialog(
            this,
            null,
            getString(R.string.purchase_service_error_msg, errorCode),
            104);
    }
  }

  @Override
  public void a() {
  }

  @Override
  public void l_() {
    // Prices need both products' details from c(). If either is null, dialog 102 is shown; with
    // both, the prices are shown and owned subscriptions are checked.
    if (!isRunning() || billingProcessor == null) return;
    SkuDetails monthSku = billingProcessor.c("premium_subscription");
    SkuDetails yearSku = billingProcessor.c("premium_annual_subscription");
    if (monthSku != null && yearSku != null) {
      purchaseFragment.showPrices(monthSku, yearSku);
      refreshPurchaseState();
    } else {
      showErrorDialog(
          R.string.purchase_unavailable_title,
          R.string.purchase_unavailable_msg,
          102);
    }
  }

  /**
   * Restores and determine user status. Shows the correct UI per status.
   */
  private void refreshPurchaseState() {
    // When e() returns false, owned subscriptions are not examined and only the loading view is
    // hidden.
    if (!billingProcessor.e()) {
      purchaseFragment.showLoading(false);
      return;
    }

    // Both values are reset before each check so a code or upgrade mode from an earlier refresh
    // does not carry over.
    premiumCode = 0;
    upgradeMode = false;
    purchaseFragment.showPlanState(false);

    TransactionDetails monthlySku = billingProcessor.e("premium_subscription");
    TransactionDetails yearlySku = billingProcessor.e("premium_annual_subscription");
    // The annual product is checked first. If it is valid, premiumCode becomes 2 and the screen
    // finishes without opening the list; if it is not valid, dialog 103 is shown.
    if (yearlySku != null) {
      if (billingProcessor.isValidTransactionDetails(yearlySku)) {
        premiumCode = PREMIUM_TYPE_ANNUAL;
      }
      if (premiumCode != 0) {
        finish();
      } else {
        showErrorDialog(0, R.string.purchase_auth_failed_msg,
            103);
      }
    } else if (monthlySku != null) {
      // A valid monthly purchase sets premiumCode to 1 and switches the screen to upgrade mode:
      // new title and plan texts, with the monthly option hidden, so only the yearly button
      // remains.
      if (billingProcessor.isValidTransactionDetails(monthlySku)) {
        premiumCode = PREMIUM_TYPE_NORMAL;
      }
      if (premiumCode == 0) {
        showErrorDialog(0, R.string.purchase_auth_failed_msg,
            103);
      } else {
        // UI will allow for upgrade
        upgradeMode = true;
        setTitle(R.string.purchase_upgrade_premium_title);
        purchaseFragment.showPlanState(true);
        updateUiState();
      }

    } else {
      // No owned subscription was found, so premiumCode stays 0 and the plain plan view remains.
      updateUiState();
    }
  }

  /**
   * Updates the UI with purchase information from {@link #refreshPurchaseState()}
   */
  private void updateUiState() {
    Timber.d("updateUIState premiumCode: %d", premiumCode);
    // A user-started restore reports its result: premiumCode 0 gives dialog 105, and any other
    // value gives 106, whose confirmation opens the name list. Otherwise only the spinner is
    // hidden.
    if (restoreRequested) {
      restoreRequested = false;
      if (premiumCode == 0) {
        showErrorDialog(
            R.string.purchase_restore_failed_title,
            R.string.purchase_restore_failed_msg,
            105);
      } else {
        showErrorDialog(
            R.string.purchase_restore_success_title,
            R.string.purchase_restore_success_msg,
            106);
      }
    } else {
      purchaseFragment.showLoading(false);
    }
  }

}
