// Stand-in for the Alipay SDK (com.alipay.sdk.app), written for this project: payment is an outside service, so
// every payment ends unpaid, answered as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's result format; status 6001 means the payment was cancelled. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
