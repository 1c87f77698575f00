package com.talsano.android.lib.app.util.fullscreen;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Visibility is reported only from onSystemUiVisibilityChange, never directly from show or hide.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombFullscreen extends FullscreenHelper.FullscreenStrategy
        implements View.OnSystemUiVisibilityChangeListener {
    final View decorView;

    HoneycombFullscreen(Activity activity, int level, int flags, FullscreenHelper.OnVisibilityListener listener) {
        super(activity, level, flags, listener);

        decorView = activity.getWindow().getDecorView();
        // This replaces any system UI listener already set on the decor view.
        decorView.setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    void show() {
        decorView.setSystemUiVisibility(getShowFlags());
    }

    @Override
    void hide() {
        decorView.setSystemUiVisibility(getHideFlags());
    }

    @Override
    public final void onSystemUiVisibilityChange(int flags) {
        // The bars count as hidden when any toggle-mask bit is present; with the default mask,
        // LOW_PROFILE set means hidden.
        if ((getToggleMask() & flags) != 0)
            hideSystemUi();
        else
            showSystemUi();
    }

    /**
     * Override to modify action performed as the result of system UI visibility change.
     */
    protected void showSystemUi() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null)
            actionBar.show();

        // The window FULLSCREEN flag is toggled together with the action bar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(true);
    }

    /**
     * Override to modify action performed as the result of system UI visibility change.
     */
    protected void hideSystemUi() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null)
            actionBar.hide();

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(false);
    }

    /**
     * Override to modify how the system UI should be handled when layout is full screen.
     */
    protected int getShowFlags() {
        return 0;
    }

    /**
     * Override to modify how the system UI should be handled when layout is full screen.
     */
    protected int getHideFlags() {
        // At this level, hiding only requests low profile; subclasses add flags on top.
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    /**
     * Override to modify system bar toggle flags as the result
     * of system UI visibility change event.
     */
    protected int getToggleMask() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
}
