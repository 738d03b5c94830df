/*
 * Handles "yinLianPay" by recording the call id, action name and view in the payment static
 * fields, then starting Pingpp.createPayment with the raw parameter. The stored action name is
 * what separates this pending call from other payment actions that share those fields.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;

public class YinLianActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String currentPayAction, String currentPayParam, Activity activity, View currentPayXwalkView, String currentPayCallId) throws JSONException {

        if ("yinLianPay".equals(currentPayAction)) {

            LanvavioActionHandler.currentPayCallId = currentPayCallId;
            LanvavioActionHandler.currentPayAction = currentPayAction;
            LanvavioActionHandler.currentPayXwalkView = currentPayXwalkView;
            Pingpp.createPayment(activity, currentPayParam);
            return true;
        }
        return false;
    }

}
