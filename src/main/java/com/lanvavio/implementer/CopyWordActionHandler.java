/*
 * Copies the page-supplied text to the system clipboard for "copyWord", then answers the page with
 * a success reply.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class CopyWordActionHandler extends LanvavioActionHandler {
    /**
     * 复制信息
     *
     * @param action
     * @param info
     * @param currentActivity
     * @param currentXwalkView
     * @param callId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, String info, Activity currentActivity, View currentXwalkView, String callId) throws JSONException {
        if ("copyWord".equals(action)) {
            // The clipboard service is taken from the application context, and the clip is
            // labelled "text" with info as its whole content.
            ClipboardManager cmb = (ClipboardManager) currentActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", info);
            cmb.setPrimaryClip(clip);
            // The reply is sent only after setPrimaryClip returns, so an exception there leaves
            // the page unanswered and skips the return.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, currentActivity, currentXwalkView);
            return true;
        }
        return false;
    }

}
