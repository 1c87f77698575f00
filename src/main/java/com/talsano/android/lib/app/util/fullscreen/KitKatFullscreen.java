/*
 * Adds immersive mode on API 19 when level is 3, choosing sticky immersive when bit 2 of the
 * helper flags is set.
 */
package com.talsano.android.lib.app.util.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatFullscreen extends JellyBeanFullscreen {

    KitKatFullscreen(Activity activity, int level, int flags, FullscreenHelper.OnVisibilityListener listener) {
        super(activity, level, flags, listener);
    }

    @Override
    protected int getHideFlags() {
        int flags = super.getHideFlags();
        if (level == 3) {
            // For example, flags 3 contains bit 2 and gives IMMERSIVE_STICKY, while flags 1 gives
            // plain IMMERSIVE.
            if ((this.flags & 2) != 0)
                // sticky immersive mode
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            else
                // immersive mode
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return flags;
    }
}
