/*
 * Copies the stored uid and tokens into BaseCommonUtil at login, first writing guest defaults back
 * to the store for any value that is empty. Logout sets the same guest values. Both paths reset
 * the app message count.
 */
package com.welletix.jkysopenframework;

import android.text.TextUtils;

import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkysbase.BaseCommonUtil;

public class LoginBaseUtil {
    public static void setLoginInfo()
    {
        String uid = KeyValueDBService.getInstance().find("uid");
        // A uid of "0" is treated like a missing one, so it becomes -1000.
        if (TextUtils.isEmpty(uid) || uid.equals("0")){
            uid="-1000";
            KeyValueDBService.getInstance().put("uid",uid);
        }

        String newtoken = KeyValueDBService.getInstance().find("newToken");
        if(TextUtils.isEmpty(newtoken)){
            newtoken = "anonymous";
            KeyValueDBService.getInstance().put("newToken",newtoken);
        }

        String token = KeyValueDBService.getInstance().find("token");
        if(TextUtils.isEmpty(token)){
            token = "anonymous";
            KeyValueDBService.getInstance().put("token",token);
        }

        // Parsing can only throw here for a stored uid that is neither empty nor numeric, since
        // empty and "0" were replaced above.
        BaseCommonUtil.setUid(Long.parseLong(uid));
        BaseCommonUtil.setToken(newtoken);
        BaseCommonUtil.setOldToken(token);
        AppMsgCountUtil.getInstance().resetNum();
    }

    public static void setLogoutInfo()
    {
        BaseCommonUtil.setUid(-1000);
        BaseCommonUtil.setToken("anonymous");
        BaseCommonUtil.setOldToken("anonymous");
        AppMsgCountUtil.getInstance().resetNum();
    }
}
