/*
 * Binds SlideShowActivity's views, its start-button click and three resource integers to its
 * fields, after the superclass has bound its own. unbind undoes this: it clears those fields and
 * the click listener, then calls the superclass. A second unbind throws IllegalStateException,
 * because mTarget is already null.
 */
package com.talsano.android.asmaulhusna.slideshow;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePlayerControlActivity_ViewBinding;
import com.talsano.android.asmaulhusna.player.ui.ControllerLayout;
import com.talsano.android.asmaulhusna.view.SwipeableViewPager;

public class SlideShowActivity_ViewBinding extends BasePlayerControlActivity_ViewBinding {
    private SlideShowActivity mTarget;
    private View mTargetClickView;

    public SlideShowActivity_ViewBinding(SlideShowActivity mTarget, View source) {
        super(mTarget, source);
        this.mTarget = mTarget;
        mTarget.mInterceptorView = Utils.findRequiredView(source, R.id.interceptorView, "field 'mInterceptorView'");
        mTarget.mLyContent = Utils.findRequiredViewAsType(source, R.id.lyContent, "field 'mLyContent'", ViewGroup.class);
        mTarget.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", SwipeableViewPager.class);
        mTarget.mBgSwitcher = Utils.findRequiredViewAsType(source, R.id.bgSwitcher, "field 'mBgSwitcher'", ViewSwitcher.class);
        mTarget.mLyController = Utils.findRequiredViewAsType(source, R.id.lyController, "field 'mLyController'", ControllerLayout.class);
        // The button is looked up once and then cast into the field and given the click listener;
        // the view is kept so unbind can remove that listener.
        View resource = Utils.findRequiredView(source, R.id.btnStartPlay, "field 'mBtnStartPlay' and method 'onStartPlayClick'");
        mTarget.mBtnStartPlay = Utils.castView(resource, R.id.btnStartPlay, "field 'mBtnStartPlay'", ImageButton.class);
        mTargetClickView = resource;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // starts playback only once.
        resource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                mTarget.onStartPlayClick();
            }
        });
        // The integers are read from the resources of the source view's context, matching the
        // @BindInt fields in the activity.
        Resources res = source.getContext().getResources();
        mTarget.mAnimDuration = res.getInteger(R.integer.control_anim_time);
        mTarget.mBgSwitchDelay = res.getInteger(R.integer.slideshow_bgSwitchDelay);
        mTarget.mControlTimeout = res.getInteger(R.integer.slideshow_controlShowTimeout);
    }

    @Override
    public void unbind() {
        SlideShowActivity mTarget = this.mTarget;
        if (mTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing mTarget first is what makes a repeated unbind hit the exception branch.
            this.mTarget = null;
            mTarget.mInterceptorView = null;
            mTarget.mLyContent = null;
            mTarget.mPager = null;
            mTarget.mBgSwitcher = null;
            mTarget.mLyController = null;
            mTarget.mBtnStartPlay = null;
            mTargetClickView.setOnClickListener((View.OnClickListener)null);
            mTargetClickView = null;
            super.unbind();
        }
    }
}
