/*
 * Extends the Honeycomb strategy for API 14. At level 2 and above, hiding also hides the
 * navigation bar, and that flag becomes the one watched to decide visibility.
 */
package com.talsano.android.lib.app.util.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class IcsFullscreen extends HoneycombFullscreen {

    IcsFullscreen(Activity activity, int level, int flags, FullscreenHelper.OnVisibilityListener listener) {
        super(activity, level, flags, listener);
    }

    @Override
    protected int getShowFlags() {
        return 0;
    }

    @Override
    protected int getHideFlags() {
        int flags = super.getHideFlags();
        if (level >= 2)
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        return flags;
    }

    @Override
    protected int getToggleMask() {
        // Level 2 hides with LOW_PROFILE|HIDE_NAVIGATION, so visibility changes are read from
        // HIDE_NAVIGATION.
        return level < 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
}
