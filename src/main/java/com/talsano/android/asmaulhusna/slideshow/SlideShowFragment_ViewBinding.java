/*
 * Fills SlideShowFragment's four view fields from the inflated view. Utils.findRequiredViewAsType
 * fails if a view is missing or of the wrong type. unbind nulls them once, and a second call
 * throws IllegalStateException.
 */
package com.talsano.android.asmaulhusna.slideshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class SlideShowFragment_ViewBinding implements Unbinder {
  private SlideShowFragment mTarget;

  public SlideShowFragment_ViewBinding(SlideShowFragment target, View source) {
    this.mTarget = target;
    target.mTvNameIndex = Utils.findRequiredViewAsType(source, R.id.tvNameIndex, "field 'mTvNameIndex'", TextView.class);
    target.mIvNameImage = Utils.findRequiredViewAsType(source, R.id.ivNameImage, "field 'mIvNameImage'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvNameMeans = Utils.findRequiredViewAsType(source, R.id.tvNameMeans, "field 'mTvNameMeans'", TextView.class);
  }

  @Override
  public void unbind() {
    SlideShowFragment target = this.mTarget;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.mTarget = null;
      target.mTvNameIndex = null;
      target.mIvNameImage = null;
      target.mTvName = null;
      target.mTvNameMeans = null;
    }
  }
}
