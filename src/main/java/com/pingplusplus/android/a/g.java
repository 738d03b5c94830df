/*
 * Prepares a web checkout for the yeepay_wap channel from a charge JSON object. The charge-parsing
 * method builds the gateway request URL from the channel credential and passes it to a(String,
 * null). It also stores extra.result_url in i. The no-argument a() installs h as the web view
 * client, and h compares each page that starts against i and calls markFinished.
 */
package com.pingplusplus.android.a;

import android.app.Activity;

import com.pingplusplus.android.PingppLog;
import com.pingplusplus.android.q;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class g extends q {

    /**
     * Result URL prefix taken from charge.extra.result_url; stays null until a(JSONObject) runs.
     */
    String i;

    public g(Activity c, JSONObject pppCharge) {
        super(c, pppCharge);
    }

    // Field g is protected in q, so h sets it through this method
    void markFinished() {
        g = true;
    }

    @Override
    protected final void a() {
        // The client receives this object so it can read i and call markFinished during
        // navigation.
        this.a.setWebViewClient(new h(this, this.a));

    }

    @Override
    protected final void a(JSONObject charge) throws JSONException {

        // f is the credential key looked up below, so it must be set before that lookup.
        f = "yeepay_wap";

        // A missing extra, result_url, credential or channel object throws JSONException to the
        // caller before any URL is built.
        JSONObject extra = charge.getJSONObject("extra");
        i = extra.getString("result_url");

        JSONObject credential = charge.getJSONObject("credential");

        JSONObject yeepay_wap = credential.getJSONObject(f);

        PingppLog.d("PaymentActivity start yeepay_wap credential : " + credential);

        String merchantaccount = null;
        String encryptkey = null;
        String data = null;
        String urlString = null;

        merchantaccount = yeepay_wap.getString("merchantaccount");
        // encryptkey and data are URL-encoded because they go into query parameters;
        // merchantaccount is inserted as read. On UnsupportedEncodingException they stay null, and
        // String.format writes null into the query.
        try {
            encryptkey = URLEncoder.encode(yeepay_wap.getString("encryptkey"), "UTF-8");
            data = URLEncoder.encode(yeepay_wap.getString("data"), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String mode = yeepay_wap.getString("mode");

        // Only the exact, case-sensitive mode live selects the production endpoint; any other
        // value, such as Live, selects the test endpoint.
        if ("live".equals(mode)) {
            urlString = "https://ok.yeepay.com/paymobile/api/pay/request?merchantaccount=%s&encryptkey=%s&data=%s";
        } else {
            urlString = "http://mobiletest.yeepay.com/paymobile/api/pay/request?merchantaccount=%s&encryptkey=%s&data=%s";
        }

        urlString = String.format(urlString, merchantaccount, encryptkey, data);
        a(urlString, null);
    }

}
