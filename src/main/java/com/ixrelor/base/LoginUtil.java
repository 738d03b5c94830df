/*
 * Applies a login on the native side in a fixed order. It sets the shared login state, opens a
 * database helper named after the uid, tags crash reports with that uid, connects the web socket
 * unless the caller passes false, and initialises message counts. The no-argument overload always
 * connects.
 */
package com.ixrelor.base;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.welletix.tools.IMAppMsgCountUtil;
import com.ixrelor.App;
import com.ixrelor.database.SQLiteHelper;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 用户登录工具类
 */

public class LoginUtil {

    public static void setLoginInfo() {
        setLoginInfo(true);
    }

    public static void setLoginInfo(boolean isConnectWebSocket) {
        LoginBaseUtil.setLoginInfo();
        SQLiteHelper.getNewInstance(App.context,
                BaseCommonUtil.getUid() + "");
        CrashReport.setUserId(App.context, String.valueOf(BaseCommonUtil.getUid()));
        if (isConnectWebSocket) {
            App.connectWs();
        }
        IMAppMsgCountUtil.initAppMsgCount(App.context);
    }
}
