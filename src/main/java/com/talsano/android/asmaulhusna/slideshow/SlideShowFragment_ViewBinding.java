package com.talsano.android.asmaulhusna.slideshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.talsano.android.asmaulhusna.R;

/**
 * Binds the four page views onto the fragment; unbinding clears them.
 */
public class SlideShowFragment_ViewBinding implements Unbinder {
  private SlideShowFragment mTarget;

  public SlideShowFragment_ViewBinding(SlideShowFragment target, View source) {
    this.mTarget = target;
    target.mTvNameIndex = b_2.b(source, R.id.tvNameIndex, "field 'mTvNameIndex'", TextView.class);
    target.mIvNameImage = b_2.b(source, R.id.ivNameImage, "field 'mIvNameImage'", ImageView.class);
    target.mTvName = b_2.b(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvNameMeans = b_2.b(source, R.id.tvNameMeans, "field 'mTvNameMeans'", TextView.class);
  }

  @Override
  public void a() {
    SlideShowFragment target = this.mTarget;
    // A second unbind throws, because the target is nulled on the first.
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
