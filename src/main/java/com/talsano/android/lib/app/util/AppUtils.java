/*
 * Two stateless device checks: whether a package is installed, and whether the active network is
 * connected.
 */
package com.talsano.android.lib.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();

            // Only whether this call throws matters; the returned info is discarded, and
            // NameNotFoundException falls through to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException ignore) { }

        return false;
    }

    public static boolean isNetworkAvailable(Context context, boolean connectingAsAvailable) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives false; otherwise connectingAsAvailable decides whether a
        // connection still being set up counts as available.
        if (ni == null) return false;
        else if (connectingAsAvailable)
            return ni.isConnectedOrConnecting();
        else
            return ni.isConnected();
    }
}
