/*
 * Handles a tap on an IM notification and logs the click. When no activity is on top, the app is
 * relaunched through the startup page as a launcher intent, and the chatGroup extra is forwarded
 * for later use. When an activity is on top, the ChatGroup is read directly: type 3 opens customer
 * service, and any other group, including a null one, goes to the chat screen.
 */
package com.ixrelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welletix.action.IMActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyslog.LogController;
import com.welletix.tools.IntentUtil;
import com.torvelia.StartupPageActivity;

/**
 * IM通知消息点击广播
 */
public class PTIMClickReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        JkysLog.e("IMTAG", "PTIMClickReceiver onReceive");
        LogController.insertLog("event-click-im");
        this.context = context;
        // A null top activity is taken to mean the app is in the background, so the app has to be
        // started before a chat can open.
        if (BaseTopActivity.getTopActivity() == null) {
            JkysLog.e("IMTAG", "PTIMClickReceiver app 进入后台");
            Intent i = new Intent(
                    Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setClass(context, StartupPageActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP drops
            // any activities above an existing startup page instance.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("chatGroup",intent.getSerializableExtra("chatGroup"));
            context.startActivity(i);

        } else {
            JkysLog.e("IMTAG", "PTIMClickReceiver app 在前台");
            ChatGroup chatGroup= (ChatGroup) intent.getSerializableExtra("chatGroup");
            // The null check comes first, so a missing chatGroup is passed on to startChatActivity
            // rather than failing on getType.
            if(chatGroup!=null && chatGroup.getType()==3){
                IntentUtil.cstService(context);
            } else {
                IMActionUtil.startChatActivity(context, chatGroup);
            }
        }

    }

}
