/*
 * Handles a tap on a notification posted by send2Notification. It unwraps the real target intent
 * and the push data carried as extras, logs the click with the push id, and routes the user. A
 * customer-service target opens that service. Any other target starts on the current top activity
 * and is followed by a pushid broadcast. With no activity on top, the target is parked in
 * App.pushIntent and the startup page is launched instead.
 */
package com.ixrelor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyslog.LogController;
import com.welletix.model.PushData;
import com.welletix.tools.IntentUtil;
import com.ixrelor.App;
import com.ixrelor.util.PatientConst;
import com.torvelia.StartupPageActivity;

public class ClickReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        JkysLog.d("用户点击了掌上糖医的通知\n--" + context, intent+"");

        // realIntent and pushData are the two extras send2Notification puts on the intent for this
        // receiver.
        Intent jumpRealIntent =  intent.getParcelableExtra("realIntent");
        PushData pushData = (PushData) intent.getSerializableExtra("pushData");

        LogController.insertLog("event-click-notification-" +pushData.getData().getPushId());

        if (jumpRealIntent != null) {
            String target =  jumpRealIntent.getStringExtra("target");
            if (target != null && target.equals("page-customer-service-im")) {
                IntentUtil.cstService(context);
            } else {
                Activity top = BaseTopActivity.getTopActivity();
                if (top != null) {
                    top.startActivity(jumpRealIntent);
                    Intent pushid_intent = new Intent(
                            "cn.daltevik.wentang.healthguide.broadcastclick").setPackage(PatientConst.PACKAGE_NAME);
                    pushid_intent.putExtra("pushid", pushData.getData().getPushId());
                    top.sendBroadcast(pushid_intent);
                } else {
                    // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
                    // required to start the startup page from it.
                    App.pushIntent = jumpRealIntent;
                    Intent it = new Intent(context, StartupPageActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
            }
        }
    }
}
