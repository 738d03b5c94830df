// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), written for this project: payment is an outside
// service, so every payment ends unpaid. createPayment opens PaymentActivity, which answers "cancel".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 10031;

    /** Starts the payment for the charge (JSON); the result comes back to activity.onActivityResult. */
    public static void createPayment(Activity activity, String data) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
