/*
 * Answers the page's "closeBrowser" action and finishes the hosting activity.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

/**
 * 关闭webview
 */

public class CloseBrowserActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String action, String info, Activity currentActivity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("closeBrowser".equals(action)) {
            // The success reply is sent before finish(), while the activity and view are still
            // alive to deliver it.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(currentCallId, currentActivity, currentXWalkView);
            currentActivity.finish();
            return true;
        } else {
            return false;
        }
    }
}
