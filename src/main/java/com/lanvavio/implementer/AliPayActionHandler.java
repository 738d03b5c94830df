/*
 * Handles the page's "aliPay" action by starting an Alipay payment with the page-supplied order
 * string and later replying to the page under the same call id. The reply comes asynchronously
 * from PayManager's listener, after handlerUrl has already returned.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.jkysbase.JkysLog;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.lanvavio.bll.pay.PayManager;
import com.lanvavio.bll.pay.PayManagerType;
import com.lanvavio.bll.pay.PayResult;
import com.lanvavio.bll.pay.PayResultInteface;

import org.json.JSONException;

public class AliPayActionHandler extends LanvavioActionHandler {

    /**
     * 支付宝支付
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
    public boolean handlerUrl(String action, final String info, final Activity currentActivity, final View currentXwalkView, final String callId) throws JSONException {
        // The true return only means the payment was started; the outcome reaches the page later
        // through the listener below, and any other action returns false and is left unclaimed.
        if ("aliPay".equals(action)) {
            PayManager.payType(currentActivity, PayManagerType.PayType_alipay, info, new PayResultInteface() {
                @Override
                public void payResult(PayResult payResult) {
                    JkysLog.d("pay", "支付结果:"+payResult.toString());
                    String temp = "{\"success\":"+payResult.getResultStatus()+",\"payType\":"+ PayManagerType.PayType_alipay+"}";
                    String payResult1 = "payResult('"+temp+"')";
                    // The status is compared as a string: "9000" sends a success reply with
                    // "success", "6001" a fail reply with "cancel", and every other value, null
                    // included, a fail reply with "fail".
                    if ("9000".equals(payResult.getResultStatus())) {
                        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, currentActivity, currentXwalkView,"success");
                    } else if ("6001".equals(payResult.getResultStatus())) {
                        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(callId, currentActivity, currentXwalkView,"cancel");
                    } else {
                        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(callId, currentActivity, currentXwalkView,"fail");
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

}
