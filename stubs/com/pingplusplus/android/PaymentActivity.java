// Stand-in for the Ping++ payment screen, written for this project: it pays nothing. It answers with the SDK's
// result extras: pay_result "invalid" for a charge that is not JSON, else "cancel" (unpaid).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** Result that a channel keeps until the page is left. */
    public String c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        try {
            new JSONObject(charge == null ? "" : charge);
        } catch (JSONException e) {
            a("invalid", "invalid_charge");
            return;
        }
        a("cancel", "user_cancelled");
    }

    /** Ends the payment with a result. */
    public void a(String result) {
        a(result, "");
    }

    private void a(String result, String errorMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
