package com.talsano.android.lib.app.util;

import android.content.Context;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DimenUtils {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
