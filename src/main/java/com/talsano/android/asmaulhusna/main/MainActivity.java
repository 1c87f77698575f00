/*
 * Routes the launch. It makes sure a language is stored, then checks owned subscriptions through a
 * BillingProcessor and opens NameListActivity with a premium code: 0 for none, 1 for monthly, 2
 * for yearly. When started with the restoring extra, it reports billing outcomes in dialogs 110,
 * 111 and 112 instead, and onInfoEvent maps their results to finishing, opening the store,
 * starting PurchaseActivity or continuing to the name list. The callbacks do nothing once
 * onDestroy has cleared billingProcessor.
 */
package com.talsano.android.asmaulhusna.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BaseActivity;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.purchase.PurchaseActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.util.DialogHelper;
import com.talsano.android.asmaulhusna.util.ScrambledData;
import com.talsano.android.lib.app.fragment.DialogFragments;
import com.talsano.android.lib.app.util.AppActions;

public class MainActivity extends BaseActivity implements BillingProcessor.IBillingHandler, LanguageDialogFragment.LanguageSelectionListener, DialogFragments.DialogCallbacks.DialogEventListener {

    private BillingProcessor billingProcessor;
    /**
     * Read from the launching intent in onYearlyPurchase; it decides whether outcomes become
     * dialogs or lead straight on to the name list.
     */
    private boolean restoring;

    private static final int REQ_LANGUAGE = 1204;

    /**
     * Premium code chosen in l_, kept so that dialog 111 can later launch the name list with it.
     */
    private int selectedSubscription = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("asma.FROM_REMINDER", false)) {
            getAnalytics().logReminderClicked();
        }

        final AppPreferences prefs = AppPreferences.getInstance(this);
        // Without a stored language nothing more runs here; onLanguageSelected stores the code and
        // then takes the same path.
        if (prefs.hasLanguage())
            onYearlyPurchase();
        else
            DialogHelper.showDialog(this, REQ_LANGUAGE);
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null)
            billingProcessor.c();
        // The field is cleared so that the billing callbacks' null checks ignore anything that
        // arrives after destruction.
        billingProcessor = null;

        super.onDestroy();
    }

    private void onYearlyPurchase() {
        final Intent intent = getIntent();
        restoring = intent.getBooleanExtra("restoring", false);
        // When this static check fails, no processor is created. A restore shows dialog 110; a
        // normal start continues without premium.
        if (!BillingProcessor.a(this)) {
            if (restoring) {
                com.talsano.android.lib.app.util.DialogHelper.showDialog(this, 0, R.string.purchase_billing_unavailable_msg, 110,
                        new int[]{R.string.purchase_btn_update_services, R.string.btn_cancel});
            } else {
                launchNameList(0);
            }

            return;
        }

        // This activity is passed as the handler, so later results come through its
        // IBillingHandler methods below.
        billingProcessor = new BillingProcessor(this, ScrambledData.get(), this);
    }

    private void launchNameList(int code) {
        // Topics are updated before the broadcast and before NameListActivity starts; finish then
        // takes this router off the back stack.
        subscribeTopics(code);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("talsano.asma.PURCHASED_PREMIUM"));

        final Intent intent = new Intent(this, NameListActivity.class);
        intent.putExtra("asma.EXTRA_START_FULLPLAYER", getIntent().getBooleanExtra("asma.EXTRA_START_FULLPLAYER", false));
        BasePremiumActivity.putPremiumCode(intent, code);

        startActivity(intent);
        finish();
    }

    private void subscribeTopics(int code) {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.subscribeToTopic("all_devices");

        String language = AppPreferences.getInstance(this).getLanguage();
        // With the language "en" the topic is language_en.
        firebaseMessaging.subscribeToTopic("language_" + language);

        // Any code other than 0, 1 or 2 leaves both subscription topics as they were.
        switch (code) {
            case 0: //no
                firebaseMessaging.unsubscribeFromTopic("subs_monthly");
                firebaseMessaging.unsubscribeFromTopic("subs_yearly");
                break;
            case 1: //monthly
                firebaseMessaging.subscribeToTopic("subs_monthly");
                firebaseMessaging.unsubscribeFromTopic("subs_yearly");
                break;
            case 2: //yearly
                firebaseMessaging.unsubscribeFromTopic("subs_monthly");
                firebaseMessaging.subscribeToTopic("subs_yearly");
                break;
        }
    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {

    }

    @Override
    public void a() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Errors are dropped when isRunning is false or when onDestroy has already cleared the
        // processor.
        if (!isRunning()) return;
        if (billingProcessor == null) return;

        // A restore shows the error code in dialog 110 with no buttons; otherwise the user
        // continues without premium.
        if (restoring) {
            final String msg = getString(R.string.purchase_service_error_msg, errorCode);
            com.talsano.android.lib.app.util.DialogHelper.showDialog(this, null, msg, 110, new String[0]);
        } else {
            launchNameList(0);
        }
    }

    @Override
    public void l_() {
        if (!isRunning()) return;
        if (billingProcessor == null) return;

        // When owned purchases cannot be loaded it goes on as after a billing error, so the screen
        // does not stay blank.
        if (!billingProcessor.e()) {
            if (restoring)
                com.talsano.android.lib.app.util.DialogHelper.showDialog(this, 0, R.string.purchase_billing_unavailable_msg, 110);
            else
                launchNameList(0);
            return;
        }

        // Both products are read, but annual details take precedence: when both exist, only the
        // annual one is saved and checked.
        final TransactionDetails subsDetails = billingProcessor.e("premium_subscription");
        final TransactionDetails annualDetails = billingProcessor.e("premium_annual_subscription");

        boolean isOwned;
        selectedSubscription = 0;

        if (annualDetails != null) {
            savePurchaseAsync(annualDetails.e);
            // selectedSubscription becomes 2 only when this returns true; false leaves it at 0.
            isOwned = billingProcessor.a(annualDetails);
            if (isOwned)
                selectedSubscription = 2;
        } else if (subsDetails != null) {
            savePurchaseAsync(subsDetails.e);
            isOwned = billingProcessor.a(subsDetails);
            if (isOwned)
                selectedSubscription = 1;
        }

        // A restore never launches directly: dialog 112 offers subscribing when the code is still
        // 0, and dialog 111 confirms success and waits for its button.
        if (restoring) {
            if (selectedSubscription == 0) {
                com.talsano.android.lib.app.util.DialogHelper.showDialog(this, R.string.purchase_restore_failed_title,
                        R.string.purchase_restore_failed_msg, 112,
                        new int[]{R.string.purchase_btn_subscribe,
                        R.string.btn_cancel});
            } else {
                //show dialog to redirect back to name list
                com.talsano.android.lib.app.util.DialogHelper.showDialog(this, R.string.purchase_restore_success_title,
                        R.string.purchase_restore_success_msg, 111, new int[0]);
            }
        } else {
            launchNameList(selectedSubscription);
        }
    }

    /**
     * Saves the purchase data on a background thread.
     */
    private void savePurchaseAsync(PurchaseInfo purchaseInfo) {
        // A new thread is started for each call and nothing waits for it, so launchNameList may
        // run before the write completes.
        new Thread(() -> savePurchase(purchaseInfo)).start();
    }

    void savePurchase(PurchaseInfo purchaseInfo) {
        // Stores the purchase's a field as the premium data in preferences.
        final String purchaseData = purchaseInfo.a;
        final AppPreferences prefs = AppPreferences.getInstance(MainActivity.this);
        prefs.setPremiumData(purchaseData);
    }

    @Override
    public void onLanguageSelected(String langName, String langCode) {
        // The readable name goes to analytics, while the code is what gets stored.
        getAnalytics().logLanguageSelected(langName);
        AppPreferences.getInstance(this).setLanguage(langCode);

        onYearlyPurchase();
    }

    @Override
    public void onInfoEvent(int resultCode, int dialogId) {
        // Result -1 finishes; 0 opens the store page for the Google Play services package named
        // below.
        if (dialogId == 110) {
            switch (resultCode) {
                case -1:
                    finish();
                    break;
                case 0:
                    final String packageId = "com.google.android.gms";
                    AppActions.openMarketDetails(this, packageId);
                    break;
            }
        } else if (dialogId == 112) {
            // Restore failed: -1 finishes and 0 starts PurchaseActivity.
            switch (resultCode) {
                case -1:
                    finish();
                    break;
                case 0:
                    //redirect to billing activity
                    PurchaseActivity.start2(this);
                    break;
            }
        } else if (dialogId == 111) {
            switch (resultCode) {
                case -1:
                    //redirect to namelist activity
                    setResult(RESULT_OK);
                    launchNameList(selectedSubscription);
                    break;
            }
        }
    }
}
