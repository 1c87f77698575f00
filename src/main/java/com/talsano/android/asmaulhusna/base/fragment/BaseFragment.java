/*
 * Base fragment that binds ButterKnife views once its view exists, releases them when the view is
 * destroyed, and reads premium state and analytics from the host.
 */
package com.talsano.android.asmaulhusna.base.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.util.AnalyticsTracker;
import com.talsano.android.lib.app.fragment.DialogFragments;

public class BaseFragment extends DialogFragments {

  private Unbinder mUnbinder;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mUnbinder = ButterKnife.bind(this, view);
  }

  @Override
  public void onDestroyView() {
    // mUnbinder is only set in onViewCreated, which may not have run.
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }
    super.onDestroyView();
  }

  public int getPremiumCode() {
    // The cast requires the host activity to be a BasePremiumActivity; any other host throws
    // ClassCastException.
    return ((BasePremiumActivity) getActivity()).getPremiumCode();
  }

  public boolean isPremium() {
    return ((BasePremiumActivity) getActivity()).isPremium();
  }

  public AnalyticsTracker getAnalytics() {
    return AnalyticsTracker.getInstance(getContext());
  }
}
