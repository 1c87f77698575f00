package com.talsano.android.asmaulhusna.slideshow;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import butterknife.a.b_2;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePlayerControlActivity_ViewBinding;
import com.talsano.android.asmaulhusna.player.ui.ControllerLayout;
import com.talsano.android.asmaulhusna.view.SwipeableViewPager;

/**
 * Binds the slideshow views, the start-play click and three integer resources onto the activity.
 */
public class SlideShowActivity_ViewBinding extends BasePlayerControlActivity_ViewBinding {
    private SlideShowActivity mTarget;
    private View mTargetClickView;

    public SlideShowActivity_ViewBinding(SlideShowActivity mTarget, View source) {
        super(mTarget, source);
        this.mTarget = mTarget;
        mTarget.mInterceptorView = b_2.a(source, R.id.interceptorView, "field 'mInterceptorView'");
        mTarget.mLyContent = b_2.b(source, R.id.lyContent, "field 'mLyContent'", ViewGroup.class);
        mTarget.mPager = b_2.b(source, R.id.pager, "field 'mPager'", SwipeableViewPager.class);
        mTarget.mBgSwitcher = b_2.b(source, R.id.bgSwitcher, "field 'mBgSwitcher'", ViewSwitcher.class);
        mTarget.mLyController = b_2.b(source, R.id.lyController, "field 'mLyController'", ControllerLayout.class);
        // One lookup serves both the field and the click listener; the view is kept so unbinding
        // can detach the listener.
        View resource = b_2.a(source, R.id.btnStartPlay, "field 'mBtnStartPlay' and method 'onStartPlayClick'");
        mTarget.mBtnStartPlay = b_2.c(resource, R.id.btnStartPlay, "field 'mBtnStartPlay'", ImageButton.class);
        mTargetClickView = resource;
        resource.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View source) {
                mTarget.onStartPlayClick();
            }
        });
        // Integer values are read at bind time, so a change in resources needs a new binding.
        Resources res = source.getContext().getResources();
        mTarget.mAnimDuration = res.getInteger(R.integer.control_anim_time);
        mTarget.mBgSwitchDelay = res.getInteger(R.integer.slideshow_bgSwitchDelay);
        mTarget.mControlTimeout = res.getInteger(R.integer.slideshow_controlShowTimeout);
    }

    /**
     * Unbinding twice throws; the first call nulls the target to mark the binding cleared.
     */
    @Override
    public void a() {
        SlideShowActivity mTarget = this.mTarget;
        if (mTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            mTarget.mInterceptorView = null;
            mTarget.mLyContent = null;
            mTarget.mPager = null;
            mTarget.mBgSwitcher = null;
            mTarget.mLyController = null;
            mTarget.mBtnStartPlay = null;
            // The listener is removed before dropping the view so the click no longer reaches the
            // activity.
            mTargetClickView.setOnClickListener((View.OnClickListener)null);
            mTargetClickView = null;
            super.a();
        }
    }
}
