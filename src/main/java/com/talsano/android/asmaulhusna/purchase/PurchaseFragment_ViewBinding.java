/*
 * Looks up each view field of PurchaseFragment in the inflated layout and wires the year, month
 * and restore clicks to the fragment's handlers; unbind clears all of them again. The Utils
 * lookups fail when an id is missing or has the wrong type, and the string names the field or
 * method in that error. DebouncingOnClickListener drops repeat taps that arrive in quick
 * succession.
 */
package com.talsano.android.asmaulhusna.purchase;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class PurchaseFragment_ViewBinding implements Unbinder {
  private PurchaseFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View yearButton;

  private View restoreView;

  private View monthButton;

  public PurchaseFragment_ViewBinding(final PurchaseFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLyContainer = Utils.findRequiredView(source, R.id.lyContainer, "field 'mLyContainer'");
    target.mTvFeatureDesc = Utils.findRequiredViewAsType(source, R.id.tvFeatureDesc, "field 'mTvFeatureDesc'", TextView.class);
    target.mTvFeaturePoints = Utils.findRequiredViewAsType(source, R.id.tvFeaturePoints, "field 'mTvFeaturePoints'", TextView.class);
    target.mTvPremiumHeader = Utils.findRequiredViewAsType(source, R.id.tvPremiumHeader, "field 'mTvPremiumHeader'", TextView.class);
    target.mTvPremiumDesc = Utils.findRequiredViewAsType(source, R.id.tvPremiumDesc, "field 'mTvPremiumDesc'", TextView.class);
    target.mLyMonth = Utils.findRequiredView(source, R.id.lyMonth, "field 'mLyMonth'");
    target.mTvMonthPrice = Utils.findRequiredViewAsType(source, R.id.tvMonthPrice, "field 'mTvMonthPrice'", TextView.class);
    target.mTvYearPrice = Utils.findRequiredViewAsType(source, R.id.tvYearPrice, "field 'mTvYearPrice'", TextView.class);
    target.mTvYrMoPrice = Utils.findRequiredViewAsType(source, R.id.tvYrMoPrice, "field 'mTvYrMoPrice'", TextView.class);
    // btnYear is both a field and a click target, so one lookup serves both, and castView checks
    // that it is a Button.
    view = Utils.findRequiredView(source, R.id.btnYear, "field 'mBtnYear' and method 'onYearButtonClick'");
    target.mBtnYear = Utils.castView(view, R.id.btnYear, "field 'mBtnYear'", Button.class);
    yearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearButtonClick();
      }
    });
    // The restore link likewise serves as the mTvRestore field and the restore click target.
    view = Utils.findRequiredView(source, R.id.tvAlreadySubscribe, "field 'mTvRestore' and method 'onRestoreButtonClick'");
    target.mTvRestore = Utils.castView(view, R.id.tvAlreadySubscribe, "field 'mTvRestore'", TextView.class);
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreButtonClick();
      }
    });
    // btnMonth has only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.btnMonth, "method 'onMonthButtonClick'");
    monthButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the fields reachable after this.target is cleared; a second unbind
    // throws.
    PurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields nulled, showLoading's null check returns early once the views are gone.
    target.mProgressBar = null;
    target.mLyContainer = null;
    target.mTvFeatureDesc = null;
    target.mTvFeaturePoints = null;
    target.mTvPremiumHeader = null;
    target.mTvPremiumDesc = null;
    target.mLyMonth = null;
    target.mTvMonthPrice = null;
    target.mTvYearPrice = null;
    target.mTvYrMoPrice = null;
    target.mBtnYear = null;
    target.mTvRestore = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    yearButton.setOnClickListener(null);
    yearButton = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
    monthButton.setOnClickListener(null);
    monthButton = null;
  }
}
