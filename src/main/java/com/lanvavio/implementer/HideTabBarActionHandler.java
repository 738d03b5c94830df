/*
 * Hides the tab bar for "hideTabBar" by asking the proxy helper for View.GONE, and answers the
 * page according to whether that succeeded.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class HideTabBarActionHandler extends LanvavioActionHandler{
    @Override
    public boolean handlerUrl(String action, String info, Activity currentActivity, View currentXwalkView, String callId) throws JSONException {
        if ("hideTabBar".equals(action)) {
            // When showOrHideTabBar returns false, the fail reply carries a message saying the
            // current screen is not in MainActivity, so the main view may not be changed.
            if(LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().showOrHideTabBar(currentActivity,currentXwalkView,callId,View.GONE))
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, currentActivity, currentXwalkView);
            else
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(callId, currentActivity, currentXwalkView, "当前界面不在MainActivity中，不允许修改Main的View");

            return true;
        }
        return false;
    }
}
