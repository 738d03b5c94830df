/*
 * Handles "zhaoShangPay" by storing the call id, action name and view in the shared payment static
 * fields, then calling Pingpp.createPayment with the raw parameter. No reply is sent from here;
 * the pending call is kept only in those fields.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;

public class ZhaoShangPayActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String currentPayAction, String currentPayParam, Activity activity, View currentPayXwalkView, String currentPayCallId) throws JSONException {

        if ("zhaoShangPay".equals(currentPayAction)) {

            LanvavioActionHandler.currentPayCallId = currentPayCallId;
            LanvavioActionHandler.currentPayAction = currentPayAction;
            LanvavioActionHandler.currentPayXwalkView = currentPayXwalkView;
            Pingpp.createPayment(activity, currentPayParam);
            return true;
        }

        return false;
    }

}
