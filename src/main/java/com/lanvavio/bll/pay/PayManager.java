/*
 * Starts an Alipay payment off the caller's thread and passes the outcome to a listener. payType
 * acts only when the type equals PayManagerType.PayType_alipay; for any other value it returns
 * without ever calling the listener.
 */
package com.lanvavio.bll.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.welletix.jkysbase.ThreadPoolTools;

/**
 * description: 支付管理器
 */

public class PayManager {

    /**
     * 支付方式
     *
     * @param payManagerType
     * @param orderStr
     * @param payResultInteface
     */
    public static void payType(final Activity activity,final int payManagerType, final String orderStr, final PayResultInteface payResultInteface) {
        if (payManagerType == PayManagerType.PayType_alipay) {
            // PayTask.pay blocks until the payment finishes, so it runs in a task posted to
            // ThreadPoolTools, and the listener is called from that task rather than from
            // payType's caller.
            ThreadPoolTools.getInstance().postWorkerTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(orderStr, true);
                    PayResult payResult = new PayResult(payManagerType,result);
                    payResultInteface.payResult(payResult);
                }
            });
        }
    }

}
