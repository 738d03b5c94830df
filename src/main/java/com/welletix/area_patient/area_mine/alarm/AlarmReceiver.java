package com.welletix.area_patient.area_mine.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.ixrelor.App;

import java.text.SimpleDateFormat;

public class AlarmReceiver extends BroadcastReceiver {

    private static final int STALE_WINDOW = 1800;

    /**
     *
     * This method is called when the BroadcastReceiver is receiving an Intent
     * broadcast.  During this time you can use the other methods on
     * BroadcastReceiver to view/modify the current result values.  This method
     * is always called within the main thread of its process, meaning you can
     * do no long-running work here.  The Intent filtering is handled by
     * registering for one or more intent-filter tags in your AndroidManifest.xml
     * file.  Sending is accomplished with
     * {@link android.content.Context#sendBroadcast(Intent) Context.sendBroadcast},
     * {@link android.content.Context#sendOrderedBroadcast(Intent, String,
     * BroadcastReceiver, android.os.Handler, int, String, android.os.Bundle)
     * Context.sendOrderedBroadcast}, and
     * {@link android.content.Context#sendStickyBroadcast(Intent) Context.sendStickyBroadcast}.
     *
     * <p>If this BroadcastReceiver was launched through a <receiver> tag,
     * then the object is no longer alive after returning from this
     * function.  This means you should not perform any operations that
     * return immediately in to a separate thread, since you won't be able to
     * access its data outside of this method.  If you need to keep your
     * process around to provide a background thread outside of this method,
     * you should use the {@link android.app.Service} class instead.
     *
     * <p>If this BroadcastReceiver was launched through a <context-receiver>
     * tag, then it can persist across multiple calls to its onReceiver() method,
     * and can sequence larger operations in to discrete chunks.  It will get an
     * {@link android.content.BroadcastReceiver#isPersistent()} return of true if
     * running in this mode.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts with action "alarm_killed" are ignored completely.
        if ("alarm_killed".equals(action)) {
            return;
        }
        String packageName = App.getInstence().getCurProcessName(App.getInstence());
        // Only the process named cn.daltevik.wentang handles alarms. Any other process of the app
        // does nothing.
        if(packageName != null && packageName.equals("cn.daltevik.wentang")) {
            MyAlarm alarm = null;
            // The alarm arrives as raw parcel bytes. unmarshall leaves the read position at the
            // end, so it is rewound to 0 before CREATOR reads it.
            byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                in.setDataPosition(0);
                alarm = MyAlarm.CREATOR.createFromParcel(in);
                in.recycle();
            }
            if (alarm == null) {
                return;
            }
            String member = alarm.memberid;
            String content = alarm.astarttime;
            String uid = BaseCommonUtil.getUid() + "";
            // The uid is compared as a string. An alarm owned by another member is deleted instead
            // of shown.
            if (uid != null && member != null && member.equals(uid)) {
                long current = System.currentTimeMillis();
                SimpleDateFormat fort = new SimpleDateFormat("HH:mm:ss.SSS aaa");
                // 超过 30 分钟的闹钟不再提醒
                if (current > alarm.time + 30 * 60 * 1000L) {
                    return;
                }
                // The CPU wake lock is taken before the activity and service start, so the device
                // stays awake in between.
                AlarmAlertWakeLock.acquireCpuWakeLock(context);
                Intent alarmDialogIntent = new Intent(context, AlarmDialogActivity.class);
                alarmDialogIntent.putExtra("intent.extra.alarm_raw", data);
                alarmDialogIntent.putExtra("alarm_id", alarm.id);
                alarmDialogIntent.putExtra("intent.extra.alarm", alarm);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // context.
                alarmDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(alarmDialogIntent);
                // Reschedules alarms after this one has fired.
                MyAlarms.resetAlarm(context);
                Intent sender = new Intent("cn.daltevik.wentang.ALARM_ALERT").setPackage(context.getPackageName());
                sender.putExtra("intent.extra.alarm", alarm);
                context.startService(sender);
                send2Notification(context, content);
            } else {
                MyAlarms.deleteAlarm(context, alarm.id, alarm.type);
            }
        }
    }

    /**
     * 通知栏提醒
     */
    public static void send2Notification(Context context,String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence tickerText = "掌上糖医";
        long when = System.currentTimeMillis();
        Intent notificationIntent = new Intent();
        // The content intent is an empty broadcast, so tapping opens no screen. setAutoCancel
        // removes the notification on tap.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon_launcher)
                .setTicker(tickerText).setWhen(when)
                .setAutoCancel(true)
                .setContentTitle("掌上糖医")
                .setContentText(content);
        Notification notification = builder.build();
        // The id is always 1, so each alarm replaces the previous alarm notification.
        notificationManager.notify(1, notification);
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 1000 ms.
        vibrator.vibrate(1000);
    }
}
