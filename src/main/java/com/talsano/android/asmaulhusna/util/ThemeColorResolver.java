/*
 * Reads a color attribute from the application theme declared in the manifest, not from the theme
 * of the passed Context, and falls back to defaultColor when the attribute cannot be resolved.
 */
package com.talsano.android.asmaulhusna.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

public class ThemeColorResolver {
    public static int getThemeColor(Context context, int attr, int defaultColor) {
        Context pkgCtx;
        String pkgName = context.getPackageName();
        int color = defaultColor;
        try {
            pkgCtx = context.createPackageContext(pkgName, 0);
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            pkgCtx.setTheme(info.theme);
            TypedArray array = pkgCtx.getTheme().obtainStyledAttributes(new int[] {attr});
            color = array.getColor(0, defaultColor);
            array.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the default color passed in is returned.
            e.printStackTrace();
        }
        return color;
    }
}
