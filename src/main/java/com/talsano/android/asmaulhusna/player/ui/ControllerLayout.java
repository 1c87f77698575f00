/*
 * Slides the strip along translationY with at most one ObjectAnimator at a time. Each show or hide
 * cancels the running slide first, and controllerVisible records the last request. A slide-out
 * sets GONE only if it ends without being cancelled or overtaken by a show, and translationY goes
 * back to 0 whenever the view becomes GONE.
 */
package com.talsano.android.asmaulhusna.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of the playback controls strip ({@code @id/lyController}). It starts hidden and
 * slides in from the bottom on {@link #show(boolean)} and out on {@link #hide(boolean)}.
 * The slide uses its own animator on translationY, so the view's alpha (faded by the slide show
 * screen through animate()) is left alone.
 */
public class ControllerLayout extends FrameLayout {
    private static final long ANIM_DURATION = 250;

    /**
     * Last requested visibility; it differs from getVisibility() while a hide slide is running.
     */
    private boolean controllerVisible;
    private ObjectAnimator animator;

    public ControllerLayout(Context context) {
        this(context, null);
    }

    public ControllerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden until playback asks for the controls
        setVisibility(View.GONE);
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    public void show(boolean animate) {
        controllerVisible = true;
        cancelAnimation();
        // Read before setVisibility: a strip still visible (for example mid-hide) slides back from
        // where it is, while a GONE strip starts one full height below.
        boolean wasShown = getVisibility() == View.VISIBLE;
        setVisibility(View.VISIBLE);
        // Before the first layout the height is 0, so the strip appears without a slide.
        if (animate && getHeight() > 0) {
            float from = wasShown ? getTranslationY() : getHeight();
            animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, from, 0f);
            animator.setDuration(ANIM_DURATION);
            animator.start();
        } else {
            setTranslationY(0f);
        }
    }

    public void hide(boolean animate) {
        controllerVisible = false;
        cancelAnimation();
        // Only a visible, laid-out strip slides out; otherwise it goes GONE at once.
        if (animate && getVisibility() == View.VISIBLE && getHeight() > 0) {
            animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getTranslationY(),
                    getHeight());
            animator.setDuration(ANIM_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A show cancels this slide, and a cancelled animator still calls
                    // onAnimationEnd, so both checks keep the strip visible.
                    if (!cancelled && !controllerVisible) {
                        setVisibility(View.GONE);
                        setTranslationY(0f);
                    }
                }
            });
            animator.start();
        } else {
            setVisibility(View.GONE);
            setTranslationY(0f);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps a running slide from updating a detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
