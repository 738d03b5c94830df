/*
 * Handles "showTabBar" by asking the proxy helper to make the tab bar VISIBLE. It answers the page
 * with success when that call returns true, or with a failure message otherwise.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class ShowTabBarActionHandler extends LanvavioActionHandler {

    @Override
    public boolean handlerUrl(String action, String param, Activity activity, View currentXWalkView, String callId) throws JSONException {

        if ("showTabBar".equals(action)) {
            boolean result = LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().showOrHideTabBar(activity, currentXWalkView, callId, View.VISIBLE);
            if (result) {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, activity, currentXWalkView);
            } else {
                // The message says the current screen is not inside MainActivity, so Main's view
                // may not be changed.
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(callId, activity, currentXWalkView, "当前界面不在MainActivity中，不允许修改Main的View");
            }
            return true;

        }
        return false;
    }
}
