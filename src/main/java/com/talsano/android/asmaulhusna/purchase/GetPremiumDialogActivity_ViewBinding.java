/*
 * Links the premium button in the dialog's layout to onGetPremiumClick, and removes that link
 * again in unbind.
 */
package com.talsano.android.asmaulhusna.purchase;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class GetPremiumDialogActivity_ViewBinding implements Unbinder {
  private GetPremiumDialogActivity target;

  private View premiumButton;

  public GetPremiumDialogActivity_ViewBinding(final GetPremiumDialogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if btnGetPremium is not in the layout, and the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btnGetPremium, "method 'onGetPremiumClick'");
    premiumButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetPremiumClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    premiumButton.setOnClickListener(null);
    premiumButton = null;
  }
}
