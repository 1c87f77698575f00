/*
 * Binds BasePlayerControlActivity's controller layout field to the lyController view, which may be
 * absent. unbind clears the field once and throws if it is called again.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.view.View;

import butterknife.Unbinder;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.player.ui.ControllerLayout;

public class BasePlayerControlActivity_ViewBinding implements Unbinder {

  private BasePlayerControlActivity target;

  public BasePlayerControlActivity_ViewBinding(BasePlayerControlActivity target, View source) {
    this.target = target;
    // An optional lookup, so a layout without lyController leaves the field null instead of
    // failing.
    target.mLyController = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.lyController, "field 'mLyController'", ControllerLayout.class);
  }

  @Override
  public void unbind() {
    BasePlayerControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mLyController = null;
  }
}
