/*
 * Starts the native login flow when the page sends "callLogin". No reply is sent here; the call id
 * and view are stored in LanvavioActionHandler state so the page can be answered from that stored
 * state later.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.dorreza.LoginHelper;

import org.json.JSONException;

public class CallLoginActionHandler extends LanvavioActionHandler {

    /**
     * H5调用登录
     *
     * @param action
     * @param info
     * @param currentActivity
     * @param currentXwalkView
     * @param currentLoginCallId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, String info, Activity currentActivity, View currentXwalkView, String currentLoginCallId) throws JSONException {
        if ("callLogin".equals(action)) {
            isH5CallLogin = true;
            // The parameter shadows the inherited static field of the same name, so the class name
            // is needed to write the field instead of the parameter.
            LanvavioActionHandler.currentLoginCallId = currentLoginCallId;
            currentXwalkViewNormal = currentXwalkView;
            // The flag, call id and view are set before login starts, so they are already in place
            // once the login flow is running.
            LoginHelper.getInstance().H5CallLogin(currentActivity);
            return true;
        } else {
            return false;
        }
    }

}
