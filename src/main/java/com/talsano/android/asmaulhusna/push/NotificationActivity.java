/*
 * Handles taps on push notifications. It reads the action and campaign id from the launching
 * intent, logs a click for the matching push type, and opens the store page or the URL it names.
 * It then cancels the notification by its "notify_id" extra and finishes without showing a layout.
 * An action outside the three known ones goes straight to the cancel step.
 */
package com.talsano.android.asmaulhusna.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talsano.android.asmaulhusna.base.activity.BaseActivity;
import com.talsano.android.lib.app.util.AppActions;

public class NotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getAction();
        String campId = getIntent().getStringExtra("camp_id");

        switch (type) {
            case "talsano.asmaulhusna.push.NEW_APP":
                getAnalytics().logPushClick("new_app", campId);
                AppActions.openMarketDetails(this, getIntent().getStringExtra("pkg_name"));
                break;
            case "talsano.asmaulhusna.push.APP_UPDATE":
                getAnalytics().logPushClick("app_update", campId);
                AppActions.openOwnMarketPage(this);
                break;
            case "talsano.asmaulhusna.push.URL":
                getAnalytics().logPushClick("url", campId);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getIntent().getStringExtra("path"))));
                break;
        }
        // Falls back to 0 if the extra is absent; the messaging service sets it to the id it
        // posted the notification under.
        int notifyId = getIntent().getIntExtra("notify_id", 0);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);

        finish();
    }
}
