package com.talsano.android.lib.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsano.android.asmaulhusna.ads.OfflineAdsActivity;

import timber.log.Timber;

/**
 * Base activity with life-cycle state helpers and the ad hooks. There is no ad network: banner
 * containers stay empty and the interstitial is the house ad screen {@link OfflineAdsActivity}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class AdActivity extends AppCompatActivity {

    private boolean mStarted;
    private boolean mDestroyed;
    private boolean mInterstitialShown;

    private String mInterstitialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
    }

    @Override
    protected void onStop() {
        mStarted = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    /**
     * True between onStart and onStop while the activity is not finishing, so late callbacks
     * (billing, loaders, posted runnables) can tell whether the screen may still be updated.
     */
    public boolean isRunning() {
        return mStarted && !isFinishing();
    }

    /**
     * True until the activity is finishing or destroyed.
     */
    public boolean isActivityAlive() {
        return !isClosing();
    }

    /**
     * True once the activity is finishing or destroyed.
     */
    public boolean isClosing() {
        return isFinishing() || mDestroyed;
    }

    /**
     * True after onSaveInstanceState until the activity starts again; fragment transactions (and
     * so dialog fragments) must not be committed then.
     */
    public boolean isFragmentStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    public void showToast(CharSequence message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    /**
     * Sets up the ads of a screen whose layout has no banner container of its own.
     *
     * @param bannerId banner ad unit id, may be null
     * @param interstitialId interstitial ad unit id; null means no interstitial
     */
    public void initRootAds(String bannerId, String interstitialId) {
        initAds(0, bannerId, interstitialId);
    }

    /**
     * Sets up the ads of this screen. The banner container (0 for none) is left empty; an
     * interstitial id enables {@link #showInterstitial(Runnable, boolean)}.
     */
    public void initAds(int containerId, String bannerId, String interstitialId) {
        Timber.d("initAds banner: %s, interstitial: %s", bannerId, interstitialId);
        mInterstitialId = interstitialId;
    }

    /**
     * Shows the interstitial (the house ad screen) if this screen set up ads with an interstitial
     * id, then runs {@code after}. {@code after} always runs, with or without an ad, so a back
     * press that finishes through here always finishes.
     *
     * @param after runs after the ad is started, may be null
     * @param force false shows the ad at most once per activity; true shows it on every call
     */
    public void showInterstitial(Runnable after, boolean force) {
        if (!TextUtils.isEmpty(mInterstitialId) && !isClosing()
                && (force || !mInterstitialShown)) {
            mInterstitialShown = true;
            startActivity(new Intent(this, OfflineAdsActivity.class));
        }
        if (after != null) after.run();
    }

    /**
     * Called when the backup ad (shown when no network ad is available) is clicked. Empty here;
     * premium screens override it to open the purchase screen.
     */
    public void onBackupClicked() {
    }
}
