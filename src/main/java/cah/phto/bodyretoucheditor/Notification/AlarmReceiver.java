/*
 * Each alarm broadcast formats the current date as day-month-year and compares it with the string
 * stored under "noti" in the "noticheck" preferences, returning on a match. Otherwise it registers
 * a channel where the platform needs one and posts one auto-cancelling notification whose tap
 * opens SplashActivity.
 */
package cah.phto.bodyretoucheditor.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cah.phto.bodyretoucheditor.R;
import cah.phto.bodyretoucheditor.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The daily reminder that SplashActivity schedules. It posts a notification that opens the app,
 * unless the date SplashActivity stored is today's, that is the app was opened today.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Used both to register the channel and to build the notification, so the two always name the
     * same channel.
     */
    static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored date only matches if it was written with this same pattern.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        if (today.equals(context.getSharedPreferences("noticheck", Context.MODE_PRIVATE).getString("noti", ""))) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26; creating one again with an existing id does not add a
        // second one, so doing it on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Retouch a photo today")
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // The fixed id 1 makes a new reminder replace one still on screen instead of adding
        // another.
        manager.notify(1, builder.build());
    }
}
