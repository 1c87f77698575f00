/*
 * Schedules a one-time reminder alarm, cancels it, and turns its firing into a notification that
 * reopens MainActivity. scheduleReminder and cancelReminder build the same broadcast PendingIntent
 * for Receiver, so either can find the alarm the other made. When the alarm goes off, Receiver
 * logs the event and calls showNotification.
 */
package com.talsano.android.asmaulhusna.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;

import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.main.MainActivity;

import java.util.Calendar;

public class InactiveNotifier {
    public static void scheduleReminder(Context context) {
        Intent intent = new Intent(context, Receiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // INTERVAL_HOUR * 60 is 60 hours; the day reached is kept, but the clock is forced to
        // 10:00:00. Called Monday 15:00, +60h is Thursday 03:00, which moves to Thursday 10:00.
        // Called Monday 09:00, +60h is Wednesday 21:00, which moves back to Wednesday 10:00.
        long delay = (AlarmManager.INTERVAL_HOUR * 60);
        long time = System.currentTimeMillis() + delay;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake a sleeping device and are delivered when it next wakes. Setting
        // the same PendingIntent again replaces any earlier alarm.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
    }

    public static void cancelReminder(Context context) {
        Intent intent = new Intent(context, Receiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, in which case there
        // is nothing to cancel.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_NO_CREATE);
        if (alarmIntent != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarmIntent);
        }
    }

    /**
     * Tells the application about the reminder first, then builds and posts the notification.
     */
    public static void showNotification(Context context) {
        ((MyApplication) context.getApplicationContext()).onInactiveReminder();

        Resources res = context.getResources();

        Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.ic_main_logo);

        // Build a new notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        // Only lights are defaulted, so the notification comes without default sound or vibration.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        builder.setColor(ResourcesCompat.getColor(res, R.color.base_dark, null));
        builder.setSmallIcon(R.drawable.ic_stat_logo);
        builder.setLargeIcon(picture);
        builder.setContentTitle(context.getString(R.string.inactive_notify_title));
        builder.setContentText(context.getString(R.string.inactive_notify_msg));

        //Big View Text Style
        NotificationCompat.BigTextStyle big_style = new NotificationCompat.BigTextStyle();
        // The big text string is parsed as HTML, so its markup shows as styling in the expanded
        // view.
        big_style.bigText(Html.fromHtml(context.getString(R.string.inactive_notify_big_text)))
                .setBigContentTitle(context.getString(R.string.inactive_notify_msg));

        builder.setStyle(big_style);

        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and the
        // asma.FROM_REMINDER extra marks the launch as coming from this notification.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("asma.FROM_REMINDER", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 121 means a later reminder replaces one still shown instead of adding a
        // second.
        notificationManager.notify(121, builder.build());
    }

    public static class Receiver extends BroadcastReceiver {

        // WARNING: The onReceive method will be called on the UI thread
        @Override
        public void onReceive(Context context, Intent intent) {

            // The firing is logged before the notification is posted.
            AnalyticsTracker.getInstance(context).logReminderFired();

            showNotification(context);
        }
    }
}
