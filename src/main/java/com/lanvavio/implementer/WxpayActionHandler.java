/*
 * Handles "wxpay" by saving the call id, action name and view in the shared payment static fields,
 * then passing the raw parameter to Pingpp.createPayment. No callback is sent here. The same
 * fields serve every payment action, so a later payment call overwrites this one's record.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;

public class WxpayActionHandler extends LanvavioActionHandler{

    @Override
    public boolean handlerUrl(String currentPayAction, String currentPayParam, Activity activity, View currentPayXwalkView, String currentPayCallId) throws JSONException {

        if ("wxpay".equals(currentPayAction)) {
            LanvavioActionHandler.currentPayCallId = currentPayCallId;
            LanvavioActionHandler.currentPayAction = currentPayAction;
            LanvavioActionHandler.currentPayXwalkView = currentPayXwalkView;
            Pingpp.createPayment(activity, currentPayParam);
            return true;
        }
        return false;
    }

}
