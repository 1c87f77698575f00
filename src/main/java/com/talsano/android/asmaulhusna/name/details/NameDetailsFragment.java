/*
 * One pager page that shows a single name's meaning, explanation and HTML benefit text, with a
 * switch that shows or hides the benefit. Flipping the switch only marks benefitChanged and tells
 * the host through NameDetailsCallbacks. The visibility changes only when an
 * "asma.SHOW_BENEFITS_CHANGE" intent arrives, whose receiver rereads AppPreferences. The host must
 * implement NameDetailsCallbacks; a no-op implementation stands in before a(Context) and after
 * c(), so callbacks is never null.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.b.g;
import android.support.v4.b.k;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

public class NameDetailsFragment extends BaseFragment {
    public static NameDetailsFragment newInstance(int nameIndex) {
        Bundle args = new Bundle();
        // Uses the same "name_idx" key that e(Bundle) writes to saved state.
        args.putInt("name_idx", nameIndex);

        NameDetailsFragment fragment = new NameDetailsFragment();
        fragment.g(args);
        return fragment;
    }

    public interface NameDetailsCallbacks {
        void openDalilList(int nameIndex);

        void onBenefitToggled(boolean checked);
    }

    /**
     * Shared static no-op; events with no host attached are dropped.
     */
    private static NameDetailsCallbacks noOpCallbacks = new NameDetailsCallbacks() {
        @Override
        public void openDalilList(int nameIndex) {
        }

        @Override
        public void onBenefitToggled(boolean checked) {
        }
    };

    @BindView
    ViewGroup mMainLayout;
    @BindView
    TextView mTvNameDesc;
    @BindView
    TextView mTvNameMeans;
    @BindView
    TextView mTvNameBenefitLabel;
    @BindView
    TextView mTvNameBenefit;
    @BindView
    SwitchCompat mSwBenefit;

    private int nameIndex;
    /**
     * Set only when this page's own switch started the change, so only that page animates the
     * refresh; other pages refresh without animation.
     */
    private boolean benefitChanged;

    private BroadcastReceiver benefitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is read before it is reset, so only the page that made the change gets an
            // animated refresh.
            refreshBenefit(benefitChanged);
            benefitChanged = false;
        }
    };

    private NameDetailsCallbacks callbacks = noOpCallbacks;
    private CompoundButton.OnCheckedChangeListener benefitCheckListener = BenefitCheckListener.create(this);

    void onBenefitCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        benefitChanged = true;
        callbacks.onBenefitToggled(isChecked);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_details, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // restore instance state
        if (savedInstanceState != null && savedInstanceState.containsKey("name_idx"))
            nameIndex = savedInstanceState.getInt("name_idx");
        else
            nameIndex = h().getInt("name_idx");

        // bind name details
        bindName(nameIndex);

        // bind benefit toggle
        refreshBenefit(false);
        IntentFilter filter = new IntentFilter("asma.SHOW_BENEFITS_CHANGE");
        // Every page registers its own receiver; it is unregistered in f().
        k.a(j()).a(benefitReceiver, filter);
    }

    private void refreshBenefit(boolean animate) {
        if(animate)
            g.a(mMainLayout);

        boolean checked = AppPreferences.getInstance(j()).isShowBenefits();
        mTvNameBenefit.setVisibility(checked ? View.VISIBLE : View.GONE);
        mTvNameBenefitLabel.setEnabled(checked);

        // The listener is detached around setChecked, so this programmatic update never calls
        // onBenefitCheckedChanged or loops back to the activity.
        mSwBenefit.setOnCheckedChangeListener(null);
        mSwBenefit.setChecked(checked);
        mSwBenefit.setOnCheckedChangeListener(benefitCheckListener);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putInt("name_idx", nameIndex);
    }

    @Override
    public void d() {
        super.d();
        getTracker().trackScreen("Fragment Name Details");
    }

    @Override
    public void a(Context context) {
        super.a(context);

        // Fails fast if the host does not implement the callbacks.
        if (!(context instanceof NameDetailsCallbacks))
            throw new IllegalStateException("Activity must implement fragment's callbacks.");

        callbacks = (NameDetailsCallbacks) context;
    }

    @Override
    public void c() {
        super.c();
        callbacks = noOpCallbacks;
    }

    @Override
    public void f() {
        k.a(j()).a(benefitReceiver);
        super.f();
    }

    @OnClick
    void onViewDalilClick() {
        callbacks.openDalilList(nameIndex);
    }

    private void bindName(int nameIndex) {
        // getByIndex loads the shared NameItem list if it is not loaded yet.
        NameItem nameItem = NameItem.getByIndex(j(), nameIndex);

        mTvNameMeans.setText(nameItem.getMeansResId());
        mTvNameDesc.setText(nameItem.getExplainResId());

        // Passed through Html.fromHtml so markup in the benefit string is rendered.
        Spanned benefitHtml = Html.fromHtml(a(nameItem.getBenefitResId()));
        mTvNameBenefit.setText(benefitHtml);
    }
}
