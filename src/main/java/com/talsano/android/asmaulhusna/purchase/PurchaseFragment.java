/*
 * Shows the premium plans, prices and a restore link, and passes year, month and restore taps up
 * to the host activity through Callbacks. onAttach requires the host to implement Callbacks; after
 * onDetach a no-op set is used, so late taps go nowhere. The host drives the view state by calling
 * showLoading, showPrices and showPlanState. The screen starts in the loading state until the host
 * hides it.
 */
package com.talsano.android.asmaulhusna.purchase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.SkuDetails;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.util.SpanFormatter;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import timber.log.Timber;

public class PurchaseFragment extends BaseFragment {

    @BindView(R.id.lyContainer)
    View mLyContainer;
    @BindView(R.id.tvFeatureDesc)
    TextView mTvFeatureDesc;
    @BindView(R.id.tvAlreadySubscribe)
    TextView mTvRestore;
    // Plans view
    @BindView(R.id.tvPremiumHeader)
    TextView mTvPremiumHeader;
    @BindView(R.id.tvPremiumDesc)
    TextView mTvPremiumDesc;
    // Monthly view
    @BindView(R.id.lyMonth)
    View mLyMonth;
    @BindView(R.id.tvMonthPrice)
    TextView mTvMonthPrice;
    // Yearly view
    @BindView(R.id.tvYearPrice)
    TextView mTvYearPrice;
    @BindView(R.id.tvYrMoPrice)
    TextView mTvYrMoPrice;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    // Buttons
    @BindView(R.id.btnYear)
    Button mBtnYear;
    @BindView(R.id.tvFeaturePoints)
    TextView mTvFeaturePoints;
    /*
     * Callback implementation
     */
    private static Callbacks noOpCallbacks = new Callbacks() {
        @Override
        public void onYearlyPurchase() {
        }

        @Override
        public void onMonthlyPurchase() {
        }

        @Override
        public void onRestoreRequested() {
        }
    };

    private Callbacks callbacks = noOpCallbacks;
    /**
     * Used in the upgrade description; showPrices replaces it with monthSku.h, so the initial text
     * only shows if showPlanState(true) runs first.
     */
    private String monthPriceText = "RM3.50";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvRestore.setText(
                SpanFormatter.applyTextAppearance(
                        getContext(),
                        getString(R.string.purchase_subs_restore),
                        R.style.RestoreHighlight));

        mTvFeaturePoints.setText(SpanFormatter.applyBullets(getContext(), R.string.purchase_subs_features_desc));

        // Starts in the loading state; the host hides it once billing has answered.
        showLoading(true);
    }

    // Lifecycle calls

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement Callbacks.
        if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting to no-op keeps taps after detaching from reaching the old activity.
        callbacks = noOpCallbacks;
    }

    @Override
    public void onResume() {
        super.onResume();

        getAnalytics().logScreen("Fragment Purchase");
    }

    /*
     * Event handlers
     */

    @OnClick(R.id.btnYear)
    void onYearButtonClick() {
        callbacks.onYearlyPurchase();
    }

    @OnClick(R.id.btnMonth)
    void onMonthButtonClick() {
        callbacks.onMonthlyPurchase();
    }

    @OnClick(R.id.tvAlreadySubscribe)
    void onRestoreButtonClick() {
        callbacks.onRestoreRequested();
    }

    /**
     * Determines whether to show progress or the main screen
     */
    public void showLoading(boolean loading) {
        // Returns quietly when the views are not bound yet or already unbound. INVISIBLE keeps the
        // container's space in the layout while the spinner shows.
        if (mProgressBar == null || mLyContainer == null) return;
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mLyContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fills in pricing and information
     *
     * @param monthSku monthly subscription details
     * @param yearSku  yearly subscription details
     */
    public void showPrices(SkuDetails monthSku, SkuDetails yearSku) {
        // monthPriceText is kept so showPlanState(true) can quote the real monthly price.
        monthPriceText = monthSku.h;
        mTvMonthPrice.setText(monthPriceText);
        mTvYearPrice.setText(yearSku.h);
        // Monthly equivalent of the yearly price
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Currency.getInstance throws when monthSku.e is not a supported ISO 4217 code; the catch
        // logs the code and the formatted value, then rethrows.
        try {
            formatter.setCurrency(Currency.getInstance(monthSku.e));
        } catch (Exception e) {
            // so we can get a debugging info when this fails
            Timber.d("DEBUG - monthSku currency: %s format: %s", monthSku.e,
                    formatter.format(yearSku.f / 12));
            throw e;
        }
        // yearSku.f is divided by 12 and formatted with the default locale's currency layout in
        // monthSku's currency; for example, f = 60 gives 5.
        mTvYrMoPrice.setText(
                SpanFormatter.applyTextAppearance(getContext(),
                        getString(R.string.purchase_per_year_monthly,
                                formatter.format(yearSku.f / 12)),
                        R.style.CaptionHighlight));
    }

    /**
     * Fills/changes UI according to upgrade mode
     *
     * @param upgrade true if upgrading
     */
    public void showPlanState(boolean upgrade) {
        // Upgrade mode hides the monthly option and the restore link and relabels the yearly
        // button as the upgrade; false restores the plain plan texts and options.
        mTvFeatureDesc.setText(upgrade
                ? R.string.purchase_upgrade_features_desc_label
                : R.string.purchase_subs_features_desc_label);
        mTvPremiumHeader.setText(upgrade
                ? R.string.purchase_active_plan_label
                : R.string.purchase_start_premium_label);
        mTvPremiumDesc.setText(upgrade
                ? getString(R.string.purchase_upgrade_plan_desc, monthPriceText)
                : getString(R.string.purchase_choose_plan_desc));
        mLyMonth.setVisibility(upgrade ? View.GONE : View.VISIBLE);
        mTvRestore.setVisibility(upgrade ? View.GONE : View.VISIBLE);
        mBtnYear.setText(upgrade ? R.string.purchase_btn_upgrade : R.string.purchase_btn_pay_yearly);
    }


    /**
     * Activity interface.
     */
    public interface Callbacks {
        void onYearlyPurchase();

        void onMonthlyPurchase();

        void onRestoreRequested();
    }
}
