/*
 * Starts another app by package name, falling back to its store page through AppActions when it
 * has no launch intent. It also opens a chooser for composing an email to one address.
 */
package com.talsano.android.lib.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talsano.android.asmaulhusna.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public class IntentHelper {

    public static void launchApp(Context context, String packageName) {
        // attempt to launch app, if app is installed. else,
        // redirect to market page
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets startActivity run from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            AppActions.openMarketDetails(context, packageName);
        }
    }

    public static void sendEmail(Context context, String to, String subject) {
        // ACTION_SENDTO with a mailto: URI is offered only to apps that handle that scheme; the
        // chooser title comes from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", to, null));

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        context.startActivity(Intent.createChooser(intent, context.getString(
                R.string.k_fd_email_chooser_title)));
    }
}
