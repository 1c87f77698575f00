/*
 * Uses API 16 layout flags so content is laid out behind the system bars. At level 1 and above,
 * show and hide share the stable fullscreen layout flags, and hide also sets
 * SYSTEM_UI_FLAG_FULLSCREEN. Level 2 adds layout behind the navigation bar.
 */
package com.talsano.android.lib.app.util.fullscreen;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanFullscreen extends IcsFullscreen {

    JellyBeanFullscreen(Activity activity, int level, int flags,
                        FullscreenHelper.OnVisibilityListener listener) {
        super(activity, level, flags, listener);
    }

    @Override
    protected int getShowFlags() {
        int flags = super.getShowFlags();
        if (level >= 1) {
            // At level 2, show gives STABLE|LAYOUT_FULLSCREEN|LAYOUT_HIDE_NAVIGATION; hide gives
            // those plus FULLSCREEN, with LOW_PROFILE and HIDE_NAVIGATION from the parents.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (level >= 2)
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    @Override
    protected int getHideFlags() {
        int flags = super.getHideFlags();
        if (level >= 1) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (level >= 2)
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    @Override
    protected void showSystemUi() {
        // The action bar is shown or hidden only at level 0, and the window's FLAG_FULLSCREEN,
        // which Honeycomb toggles, is not touched here.
        if (level == 0) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null)
                actionBar.show();
        }

        setVisible(true);
    }

    @Override
    protected void hideSystemUi() {
        if (level == 0) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null)
                actionBar.hide();
        }

        setVisible(false);
    }

}
