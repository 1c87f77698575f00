/*
 * Opens Play Store pages through market: URIs and builds the https store address from the app's
 * package name. Every launch goes through openMarketUri, which reports a missing store app with a
 * toast instead of throwing. rateApp also writes a preference flag before opening the app's own
 * page.
 */
package com.talsano.android.lib.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.lib.app.activity.AdActivity;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AppActions {

    // Returns the https form of the store page, unlike the market: URIs opened below; for package
    // com.a.b the URL ends with id=com.a.b.
    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void openMarketDetails(Context context, String packageName) {
        String uri = "market://details?id=" + packageName;

        openMarketUri(context, uri);
    }

    public static void openOwnMarketPage(final Context context) {
        openMarketDetails(context, context.getPackageName());
    }

    public static void rateApp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is stored before the launch, so it is false even if no store app can be opened;
        // apply() writes it in the background.
        sp.edit().putBoolean("show_rate_dlog", false).apply();

        openOwnMarketPage(context);
    }

    public static void openDeveloperPage(Context context) {
        String uri = "market://search?q=pub:Example+Studio";

        openMarketUri(context, uri);
    }

    private static void openMarketUri(final Context context, String uri) {
        Uri marketUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // An AdActivity shows the toast through its own showToast; any other Context uses a
            // plain Toast.
            if (context instanceof AdActivity)
                ((AdActivity) context).showToast(R.string.k_error_launch_market, Toast.LENGTH_SHORT);
            else
                Toast.makeText(context, R.string.k_error_launch_market, Toast.LENGTH_SHORT).show();
        }
    }
}
