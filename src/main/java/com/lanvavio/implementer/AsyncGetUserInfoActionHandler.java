/*
 * Answers the page's "asyncGetUserInfo" action by reading the current user info from the proxy
 * helper and sending it back through asyUserCallBack under the same call id.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class AsyncGetUserInfoActionHandler extends LanvavioActionHandler {

    /**
     * 异步获取用户信息Handler
     *
     * @param action
     * @param info
     * @param currentActivity
     * @param currentXwalkView
     * @param currentCallId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, String info, Activity currentActivity, View currentXwalkView, String currentCallId) throws JSONException {
        if ("asyncGetUserInfo".equals(action)) {
            // The user info is read synchronously, so the reply is sent before handlerUrl returns
            // true.
            String userInfo = LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().getUserInfo(currentActivity);
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().asyUserCallBack(currentCallId, currentActivity, currentXwalkView,userInfo);
            return true;
        } else {
            return false;
        }
    }

}
