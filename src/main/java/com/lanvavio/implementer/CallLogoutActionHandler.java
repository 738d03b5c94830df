/*
 * Logs the user out for the page's "callLogout" action and answers with the user info read right
 * after the attempt. LoginOut's boolean picks a success or a fail reply; both carry the same
 * user-info payload.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.dorreza.LoginHelper;

import org.json.JSONException;

public class CallLogoutActionHandler extends LanvavioActionHandler {

    /**
     * 退出登录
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
    public boolean handlerUrl(String action, final String info, final Activity currentActivity, View currentXwalkView, final String callId) throws JSONException {
        if ("callLogout".equals(action)) {
            // The user info is fetched after LoginOut has run, so the payload shows the state left
            // by the logout attempt, whether it worked or not.
            if(LoginHelper.getInstance().LoginOut())
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, currentActivity, currentXwalkView,LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().getUserInfo(currentActivity));
            else
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(callId, currentActivity, currentXwalkView,LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().getUserInfo(currentActivity));

            // True is returned whether logout succeeded or failed, since the page has already been
            // answered either way.
            return true;
        } else {
            return false;
        }
    }

}
