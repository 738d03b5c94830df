package com.welletix.area_patient.area_mine.alarm;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.welletix.jkysbase.JkysLog;

/**
 * Rebuilds the scheduled alarms whenever this receiver fires. Its log tags that as start-up.
 * Alarms set earlier are gone until resetAlarm runs.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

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
        JkysLog.e("IMTAG","开机启动");
        ContentResolver resolver;
        intent.getAction();
        resolver = context.getContentResolver();
        // Without a content resolver it returns without rescheduling anything.
        if (resolver == null) {
            return;
        }
        // All rescheduling is left to MyAlarms. This receiver adds nothing of its own.
        MyAlarms.resetAlarm(context);
    }
}
