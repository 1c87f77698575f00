/*
 * Connects NameDetailsActivity's annotated view fields to views in the inflated layout by id, and
 * links the play button's click to onFabClick. The constructor lets the superclass bind its own
 * views first, then assigns this activity's fields. unbind() undoes all of it: it clears the fields and
 * the click listener, then hands off to the superclass.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePlayerControlActivity_ViewBinding;

public class NameDetailsActivity_ViewBinding extends BasePlayerControlActivity_ViewBinding {
  /**
   * Set to null by unbind(); that null is how a second unbind() call is detected.
   */
  private NameDetailsActivity activity;

  /**
   * Kept so unbind() can remove the click listener it set.
   */
  private View fabClickView;

  public NameDetailsActivity_ViewBinding(final NameDetailsActivity activity, View view) {
    super(activity, view);
    this.activity = activity;

    activity.mLyAppBar = Utils.findRequiredViewAsType(view, R.id.lyAppBar, "field 'mLyAppBar'", AppBarLayout.class);
    activity.mLyCollapsingToolbar = Utils.findRequiredViewAsType(view, R.id.lyCollapsingToolbar, "field 'mLyCollapsingToolbar'", CollapsingToolbarLayout.class);
    activity.mTvToolbarTitle = Utils.findRequiredViewAsType(view, R.id.tvToolbarTitle, "field 'mTvToolbarTitle'", TextView.class);
    activity.mPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'mPager'", ViewPager.class);
    activity.mHeaderLayout = Utils.findRequiredViewAsType(view, R.id.headerLayout, "field 'mHeaderLayout'", FrameLayout.class);
    activity.mLyName1 = Utils.findRequiredViewAsType(view, R.id.lyName1, "field 'mLyName1'", ViewGroup.class);
    activity.mLyName2 = Utils.findRequiredViewAsType(view, R.id.lyName2, "field 'mLyName2'", ViewGroup.class);
    activity.mBgSwitcher = Utils.findRequiredViewAsType(view, R.id.bgSwitcher, "field 'mBgSwitcher'", ViewSwitcher.class);

    // The play button is looked up once and used both for the field and for the click listener.
    View view0 = Utils.findRequiredView(view, R.id.fabPlay, "field 'mFabPlay' and method 'onFabClick'");
    activity.mFabPlay = Utils.castView(view0, R.id.fabPlay, "field 'mFabPlay'", FloatingActionButton.class);
    fabClickView = view0;
    view0.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    NameDetailsActivity activity = this.activity;
    // A second call throws IllegalStateException instead of clearing twice.
    if(activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mLyAppBar = null;
    activity.mLyCollapsingToolbar = null;
    activity.mTvToolbarTitle = null;
    activity.mPager = null;
    activity.mHeaderLayout = null;
    activity.mLyName1 = null;
    activity.mLyName2 = null;
    activity.mBgSwitcher = null;
    activity.mFabPlay = null;

    // Removes the listener so the view no longer reaches the activity through the anonymous click
    // handler.
    fabClickView.setOnClickListener(null);
    fabClickView = null;

    // The superclass is cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
