/*
 * One pager page that shows a single name's meaning, explanation and HTML benefit text, with a
 * switch that shows or hides the benefit. Flipping the switch only marks benefitChanged and tells
 * the host through NameDetailsCallbacks. The visibility changes only when an
 * "asma.SHOW_BENEFITS_CHANGE" intent arrives, whose receiver rereads AppPreferences. The host must
 * implement NameDetailsCallbacks; a no-op implementation stands in before onAttach(Context) and after
 * onDetach(), so callbacks is never null.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.content.LocalBroadcastManager;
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
        // Uses the same "name_idx" key that onSaveInstanceState writes to saved state.
        args.putInt("name_idx", nameIndex);

        NameDetailsFragment fragment = new NameDetailsFragment();
        fragment.setArguments(args);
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

    @BindView(R.id.mainLayout)
    ViewGroup mMainLayout;
    @BindView(R.id.tvNameDesc)
    TextView mTvNameDesc;
    @BindView(R.id.tvNameMeans)
    TextView mTvNameMeans;
    @BindView(R.id.tvNameBenefitLabel)
    TextView mTvNameBenefitLabel;
    @BindView(R.id.tvNameBenefit)
    TextView mTvNameBenefit;
    @BindView(R.id.swBenefit)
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restore instance state
        if (savedInstanceState != null && savedInstanceState.containsKey("name_idx"))
            nameIndex = savedInstanceState.getInt("name_idx");
        else
            nameIndex = getArguments().getInt("name_idx");

        // bind name details
        bindName(nameIndex);

        // bind benefit toggle
        refreshBenefit(false);
        IntentFilter filter = new IntentFilter("asma.SHOW_BENEFITS_CHANGE");
        // Every page registers its own receiver; it is unregistered in onDestroyView().
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(benefitReceiver, filter);
    }

    private void refreshBenefit(boolean animate) {
        if(animate)
            TransitionManager.beginDelayedTransition(mMainLayout);

        boolean checked = AppPreferences.getInstance(getContext()).isShowBenefits();
        mTvNameBenefit.setVisibility(checked ? View.VISIBLE : View.GONE);
        mTvNameBenefitLabel.setEnabled(checked);

        // The listener is detached around setChecked, so this programmatic update never calls
        // onBenefitCheckedChanged or loops back to the activity.
        mSwBenefit.setOnCheckedChangeListener(null);
        mSwBenefit.setChecked(checked);
        mSwBenefit.setOnCheckedChangeListener(benefitCheckListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("name_idx", nameIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().logScreen("Fragment Name Details");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast if the host does not implement the callbacks.
        if (!(context instanceof NameDetailsCallbacks))
            throw new IllegalStateException("Activity must implement fragment's callbacks.");

        callbacks = (NameDetailsCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = noOpCallbacks;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(benefitReceiver);
        super.onDestroyView();
    }

    @OnClick
    void onViewDalilClick() {
        callbacks.openDalilList(nameIndex);
    }

    private void bindName(int nameIndex) {
        // getByIndex loads the shared NameItem list if it is not loaded yet.
        NameItem nameItem = NameItem.getByIndex(getContext(), nameIndex);

        mTvNameMeans.setText(nameItem.getMeansResId());
        mTvNameDesc.setText(nameItem.getExplainResId());

        // Passed through Html.fromHtml so markup in the benefit string is rendered.
        Spanned benefitHtml = Html.fromHtml(getString(nameItem.getBenefitResId()));
        mTvNameBenefit.setText(benefitHtml);
    }
}
