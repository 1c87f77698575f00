/*
 * Binds six views from the fragment's layout into NameDetailsFragment fields and routes clicks on
 * the dalil button to onViewDalilClick. The constructor must run before the fragment touches those
 * fields, and unbind undoes every assignment. Only one unbind is allowed, because the stored
 * target is cleared on the first call.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class NameDetailsFragment_ViewBinding implements Unbinder {
  private NameDetailsFragment target;

  private View dalilButton;

  public NameDetailsFragment_ViewBinding(final NameDetailsFragment target, View source) {
    this.target = target;

    // Each lookup names the field it fills, and Butter Knife uses that text in the error it raises
    // when the view is missing or has a different type.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mMainLayout'", ViewGroup.class);
    target.mTvNameMeans = Utils.findRequiredViewAsType(source, R.id.tvNameMeans, "field 'mTvNameMeans'", TextView.class);
    target.mTvNameDesc = Utils.findRequiredViewAsType(source, R.id.tvNameDesc, "field 'mTvNameDesc'", TextView.class);
    target.mTvNameBenefitLabel = Utils.findRequiredViewAsType(source, R.id.tvNameBenefitLabel, "field 'mTvNameBenefitLabel'", TextView.class);
    target.mTvNameBenefit = Utils.findRequiredViewAsType(source, R.id.tvNameBenefit, "field 'mTvNameBenefit'", TextView.class);
    target.mSwBenefit = Utils.findRequiredViewAsType(source, R.id.swBenefit, "field 'mSwBenefit'", SwitchCompat.class);
    // The button is kept in a field so that unbind can detach its listener, and it is never copied
    // into the fragment.
    dalilButton = Utils.findRequiredView(source, R.id.btnViewDalil, "method 'onViewDalilClick'");
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls onViewDalilClick once.
    dalilButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewDalilClick();
      }
    });
  }

  @Override
  public void unbind() {
    NameDetailsFragment target = this.target;
    // A null target means an earlier unbind already ran, so a second call fails here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mTvNameMeans = null;
    target.mTvNameDesc = null;
    target.mTvNameBenefitLabel = null;
    target.mTvNameBenefit = null;
    target.mSwBenefit = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer keeps it alive.
    dalilButton.setOnClickListener(null);
    dalilButton = null;
  }
}
