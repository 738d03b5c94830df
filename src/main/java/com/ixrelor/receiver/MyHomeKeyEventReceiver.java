/*
 * Watches system-dialog-close broadcasts to tell when the app leaves the foreground. For the home
 * key, screen lock or recent-apps reasons, it calls enterBackground on the App singleton and then
 * logHandle, passing true only for the home key. Any other reason is ignored.
 */
package com.ixrelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.ixrelor.App;

public class MyHomeKeyEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JkysLog.d("Zern-Receiver-", "mHomeKeyEventReceiver-onReceive");
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // The reason extra may be absent, and returning here keeps the equalsIgnoreCase calls
            // below from running on null.
            if (TextUtils.isEmpty(reason)){
                return;
            }
            if (reason.equalsIgnoreCase("homekey")) {
                App.getInstence().enterBackground();
                JkysLog.e("wuweixiang_Foreground", "按了home键,程序到了后台");
                // The home key is the one reason that passes true to logHandle; lock and
                // recent-apps both pass false.
                App.getInstence().logHandle(true);
            }else if (reason.equalsIgnoreCase("lock")){
                App.getInstence().enterBackground();
                JkysLog.e("wuweixiang_Foreground", "锁屏");
                App.getInstence().logHandle(false);
            }else if (reason.equalsIgnoreCase("recentapps")){
                App.getInstence().enterBackground();
                JkysLog.e("wuweixiang_Foreground", "切换应用");
                App.getInstence().logHandle(false);
            }
        }
    }

}
