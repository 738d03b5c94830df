/*
 * Builds the notification on the shared channel from Android O on, wraps the intent in a broadcast
 * PendingIntent keyed by the id, and posts it; a tap dismisses it.
 */
package com.welletix.jkysbase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a notification whose tap sends the given intent as a broadcast.
 */
public class NotificationUtil {
    public static final String CHANNEL_ID = "app_message";

    public static void sendNotify(Context context, int notificationId, String title, String ticker, String content, int icon, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no new channel; the system updates
            // its name, here to this call's title.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The id doubles as the request code, so each id keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT puts this intent's extras into it.
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(content)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pi);
        // Posting again with the same id replaces the earlier notification.
        nm.notify(notificationId, builder.build());
    }
}
