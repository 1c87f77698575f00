package com.talsano.android.lib.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SocialLinks {

    public static void openFacebookPage(Context context, String pageName) {
        String fbUrl = "https://www.facebook.com/" + pageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            final PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, which sends
            // control to the catch and the web URL.
            packageManager.getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            intent.setData(Uri.parse("fb://facewebmodal/f?href=" + fbUrl)); //Trys to make intent with FB's URI
            // Even with the app installed, the web URL is used if no activity resolves the app
            // URI.
            if (intent.resolveActivity(packageManager) == null) {
                intent.setData(Uri.parse(fbUrl)); //falls back to the web page
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            intent.setData(Uri.parse(fbUrl));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        context.startActivity(intent);
    }

    public static void openGooglePlusCommunity(Context context, String communityId) {
        Uri uri = Uri.parse("https://plus.google.com/communities/" + communityId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        context.startActivity(intent);
    }
}
