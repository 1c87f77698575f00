// Stand-in for the anjlab Play billing library's BillingProcessor (called under both its real
// and its obfuscated names). There is no Play Store here, so it answers as for a user who has
// paid for nothing:
// - the billing service counts as available (unless test code in this package clears
//   serviceAvailable), and initialisation is reported to the handler
//   through l_() (onBillingInitialized), posted on the main Looper so it arrives after the
//   constructor has returned and the calling activity has finished starting;
// - owned purchases come only from the package-private static map ownedPurchases, which the app
//   cannot reach (only test code placed in this package can fill it); it starts empty;
// - every purchase or subscription update ends in onBillingError(3, null): 3 = billing
//   unavailable, as no store can take a payment;
// - listings for the two subscriptions come from a small price table (Malaysian ringgit).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingProcessor {

    /** Billing response code reported for every purchase attempt: billing unavailable. */
    static final int BILLING_UNAVAILABLE = 3;

    /**
     * Purchases owned by the user, by product id. Empty unless test code in this package puts
     * details here; {@link #e(String)} and {@link #isValidTransactionDetails} read it.
     */
    static final Map<String, TransactionDetails> ownedPurchases = new ConcurrentHashMap<>();

    /** Whether the billing service counts as available; only test code in this package clears it. */
    static boolean serviceAvailable = true;

    private static final String PRICE_CURRENCY = "MYR";
    private static final Locale PRICE_LOCALE = new Locale("ms", "MY");
    private static final String[] PRICE_PRODUCTS = {"premium_subscription", "premium_annual_subscription"};
    private static final double[] PRICE_VALUES = {3.50, 35.00};

    /** Callbacks from the billing processor. */
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        /** onPurchaseHistoryRestored */
        void a();

        void onBillingError(int errorCode, Throwable error);

        /** onBillingInitialized */
        void l_();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler billingHandler;
    private boolean initialized;
    private boolean released;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.billingHandler = handler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                initialized = true;
                if (billingHandler != null) billingHandler.l_();
            }
        });
    }

    /** Whether the billing service can be used on this device; the stand-in serves unless test code says not. */
    public static boolean isIabServiceAvailable(Context context) {
        return serviceAvailable;
    }

    /** Same as {@link #isIabServiceAvailable(Context)}. */
    public static boolean a(Context context) {
        return isIabServiceAvailable(context);
    }

    /** isInitialized: true once initialisation was reported, until release. */
    public boolean d() {
        return initialized && !released;
    }

    /** release: stops pending callbacks of this processor; owned purchases stay as they are. */
    public void c() {
        released = true;
        initialized = false;
        mainHandler.removeCallbacksAndMessages(null);
        billingHandler = null;
    }

    /** loadOwnedPurchasesFromGoogle: the owned purchases are at hand, so true until release. */
    public boolean e() {
        return !released;
    }

    /** getSubscriptionTransactionDetails: the owned purchase of the product, or null. */
    public TransactionDetails e(String productId) {
        if (productId == null) return null;
        return ownedPurchases.get(productId);
    }

    /** getSubscriptionListingDetails: the listing from the price table, or null if not listed. */
    public SkuDetails c(String productId) {
        for (int i = 0; i < PRICE_PRODUCTS.length; i++) {
            if (PRICE_PRODUCTS[i].equals(productId)) {
                double value = PRICE_VALUES[i];
                NumberFormat format = NumberFormat.getCurrencyInstance(PRICE_LOCALE);
                format.setCurrency(Currency.getInstance(PRICE_CURRENCY));
                return new SkuDetails(format.format(value), PRICE_CURRENCY, value);
            }
        }
        return null;
    }

    /** isSubscriptionUpdateSupported: update requests are accepted (and then fail like purchases). */
    public boolean f() {
        return !released;
    }

    /** subscribe: no store can take the payment, so the handler gets onBillingError(3). */
    public boolean a(Activity activity, String productId) {
        reportPurchaseFailure();
        return false;
    }

    /** updateSubscription: fails the same way as {@link #a(Activity, String)}. */
    public boolean a(Activity activity, String oldProductId, String productId) {
        reportPurchaseFailure();
        return false;
    }

    /** No purchase flow is ever started by the stand-in, so no result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** True only for details of a purchase recorded as owned by the stand-in. */
    public boolean isValidTransactionDetails(TransactionDetails details) {
        return details != null && details.e != null && ownedPurchases.containsValue(details);
    }

    /** Same as {@link #isValidTransactionDetails(TransactionDetails)}. */
    public boolean a(TransactionDetails details) {
        return isValidTransactionDetails(details);
    }

    private void reportPurchaseFailure() {
        if (released) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && billingHandler != null) {
                    billingHandler.onBillingError(BILLING_UNAVAILABLE, null);
                }
            }
        });
    }
}
