// Stand-in for the Ping++ SDK's web payment channel base (com.pingplusplus.android), written for this project:
// a channel builds its page address from the charge (a(JSONObject)) and loads it in its web view.
package com.pingplusplus.android;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class q {
    public WebViewEx a;
    public PaymentActivity b;
    public View d;
    /** True once the payment page has been left. */
    public boolean e;
    protected String f;
    protected boolean g;

    public q(Activity c, JSONObject pppCharge) {
        b = c instanceof PaymentActivity ? (PaymentActivity) c : null;
        a = new WebViewEx(c);
        d = new ProgressBar(c);
    }

    protected abstract void a();

    protected abstract void a(JSONObject charge) throws JSONException;

    protected void a(String url, String postData) {
        if (postData == null) {
            a.loadUrl(url);
        } else {
            a.postUrl(url, postData.getBytes());
        }
    }
}
