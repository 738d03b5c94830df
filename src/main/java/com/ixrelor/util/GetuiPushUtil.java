/*
 * Starts the Getui push services and uploads this device's client id to the server. The id is
 * cached in a static field and resolved in order: the cached value, then `PushManager`, then the
 * stored "sysconf-push" value. It is uploaded only for accounts that the visitor check rejects,
 * and the upload result is ignored.
 */
package com.ixrelor.util;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.area_login.LoginAPI;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.ixrelor.service.PatientIntentService;
import com.ixrelor.service.PatientPushService;

import java.io.Serializable;

/**
 * <p/>
 * 个推
 */
public class GetuiPushUtil {

    /**
     * Once non-empty, this cached id is reused and never fetched again.
     */
    public static String clientId;

    public static void getuiInit(Context context) {
        PushManager.getInstance().initialize(context, PatientPushService.class);
        PushManager.getInstance().registerPushIntentService(context, PatientIntentService.class);
    }


    /**
     * 上传个推客户端id，用来推消息
     *
     * @param context
     */
    public static void sendSysconfPush(Context context) {
        if (TextUtils.isEmpty(clientId)) {
            clientId = PushManager.getInstance().getClientid(context);
        }

        if (TextUtils.isEmpty(clientId)) {
            clientId = OpenActionUtil.find("sysconf-push");
        }

        // With no id from any source, nothing is sent.
        if(TextUtils.isEmpty(clientId)) return;

        // The upload runs only when `checkUidForVisitor()` returns false; both callbacks are
        // empty, so a failed upload is not retried.
        if (!LoginBaseUtil.checkUidForVisitor()) {
            LoginAPI.getInstance().sendSysconfPush(new GWResponseListener() {
                @Override
                public void errorResult(Serializable serializable, String s, int i, int i1) {
                }

                @Override
                public void successResult(Serializable serializable, String s, int i, int i1) {
                }
            }, clientId);
            return;
        }
    }
}
