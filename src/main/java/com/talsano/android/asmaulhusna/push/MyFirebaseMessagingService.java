/*
 * Turns incoming push data messages into notifications. onMessageReceived stores the message's
 * key-value map in a field, logs receipt with the type and campaign id, and dispatches on the
 * "pType" value to a per-type builder. Each builder reads its own keys from that shared map, wraps
 * an intent for NotificationActivity in a PendingIntent and calls buildNotification, where payload
 * keys "nTitle", "nMsg" and "nAction" override the builder's defaults and optional images are
 * fetched. Every helper reads the data field, so onMessageReceived must set it before any of them
 * runs. New-app messages post under id 1, URL and update messages under id 2, so the latter two
 * replace each other.
 */
package com.talsano.android.asmaulhusna.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.util.AnalyticsTracker;
import com.talsano.android.lib.app.util.AppUtils;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Payload of the message currently being handled; overwritten on each onMessageReceived call
     * and read by every show and build helper below.
     */
    private Map<String, String> data;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        data = message.getData();

        String type = data.get("pType");

        // A missing or empty "pType" drops the message before analytics logging; an unknown
        // non-empty type is logged but matches no case and shows nothing.
        if (TextUtils.isEmpty(type)) return;

        String campId = data.get("pCampId");

        AnalyticsTracker.getInstance(this).logPushReceived(type, campId);

        switch (type) {
            case "new_app":
                showNewAppNotification();
                break;
            case "url":
                showUrlNotification();
                break;
            case "app_update":
                showUpdateNotification();
                break;
            case "data_sync":
                showDataSyncNotification();
                break;
        }
    }

    private void showDataSyncNotification() {
    }

    private void showUrlNotification() {
        String url = data.get("dUrl");
        // Passes null defaults, so title, text and action button come only from the payload keys;
        // with none of them the notification has just the icon and tap target. The tap intent
        // carries "dUrl" as the "path" extra.
        NotificationCompat.Builder notify = buildNotification(null, null, null,
                PendingIntent.getActivity(this, 0,
                        buildNotifyIntent("talsano.asmaulhusna.push.URL", 2)
                                .putExtra("path", url),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 matches the notify_id put in the intent, so NotificationActivity cancels this
        // notification after the tap.
        nm.notify(2, notify.build());
    }

    private void showNewAppNotification() {
        String packageName = data.get("dAppPkg");

        // Don't show if app is installed
        if (AppUtils.isPackageInstalled(this, packageName)) return;

        String appName = data.get("dAppName");

        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier PendingIntent matching this
        // intent, so the new "pkg_name" and "app_name" extras are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                buildNotifyIntent("talsano.asmaulhusna.push.NEW_APP", 1)
                        .putExtra("pkg_name", packageName)
                        .putExtra("app_name", appName),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The default title embeds "dAppName", e.g. "New: Foo"; non-empty payload "nTitle", "nMsg"
        // and "nAction" values take precedence over these three defaults.
        NotificationCompat.Builder notify = buildNotification(String.format("New: %s", appName),
                "Let's get it now!", "Install", pendingIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, notify.build());
    }

    private void showUpdateNotification() {
        // A missing or non-numeric "dVerCode" reads as 0, so nothing is shown.
        int versionCode = NumberUtils.toInt(data.get("dVerCode"));

        // Don't show if app is updated
        if (versionCode <= 41) return;

        String versionName = data.get("dVerName");

        // The intent carries the parsed version code as an int extra next to the raw "dVerName"
        // string, which is null when that key is absent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                buildNotifyIntent("talsano.asmaulhusna.push.APP_UPDATE", 2)
                        .putExtra("app_ver_name", versionName)
                        .putExtra("app_ver_code", versionCode),
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notify = buildNotification("New AsmaulHusna Version",
                "Let's get it now!", "Update", pendingIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(2, notify.build());
    }

    /**
     * Every tap intent targets NotificationActivity with the given action, the "pCampId" value
     * (possibly null) and the notification id that activity later cancels.
     */
    private Intent buildNotifyIntent(String action, int notifyId) {
        String campId = data.get("pCampId");
        return new Intent(this, NotificationActivity.class)
                .setAction(action)
                .putExtra("camp_id", campId)
                .putExtra("notify_id", notifyId);
    }

    /**
     * Builds but does not post the notification; each default applies only when its payload key is
     * missing or empty. Image downloads go through Glide's blocking get(), so the calling thread
     * waits until each image loads or fails.
     */
    private NotificationCompat.Builder buildNotification(String defaultTitle, String defaultMessage,
                                String defaultAction, PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_stat_logo);

        // Title and message are kept in locals because the big-picture style below reuses them.
        String title = firstNonEmpty(data.get("nTitle"), defaultTitle);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        String message = firstNonEmpty(data.get("nMsg"), defaultMessage);
        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
        }

        // The action button reuses the content PendingIntent, so tapping the button or the body
        // opens the same screen.
        String action = firstNonEmpty(data.get("nAction"), defaultAction);
        if (!TextUtils.isEmpty(action)) {
            builder.addAction(0, action, pendingIntent);
        }

        // A failed large-icon download is only printed; the notification is still built without
        // that icon.
        String imgUrl = data.get("nBigIconUrl");
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                Bitmap bmp = Glide.with(this)
                        .load(imgUrl)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                builder.setLargeIcon(bmp);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        // A second image, if given, switches to the big-picture style, which repeats the title and
        // shows the message as summary text.
        imgUrl = data.get("nImageUrl");
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                Bitmap bmp = Glide.with(this)
                        .load(imgUrl)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bmp);
                if (!TextUtils.isEmpty(title)) {
                    style.setBigContentTitle(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    style.setSummaryText(message);
                }
                builder.setStyle(style);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Auto-cancel removes the notification once its content is tapped.
        builder.setAutoCancel(true);
        builder.setColor(ResourcesCompat.getColor(getResources(), R.color.base, null));

        return builder;
    }

    /**
     * Returns the first argument that is neither null nor empty, e.g. ("", "Install") gives
     * "Install"; if all are empty it returns "", which buildNotification treats as absent.
     */
    private String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
