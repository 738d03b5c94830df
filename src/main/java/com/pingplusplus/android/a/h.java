/*
 * Web view client for a g payment. It records success when navigation starts on g's result URL or
 * reaches one of the gateway's success pages, and it sets g.d to GONE after each page finishes.
 * The base client's handling always runs first, or its result is returned.
 */
package com.pingplusplus.android.a;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.WebViewEx.z;

final class h extends z {

    private g a;

    h(g payment, WebViewEx paramW) {
        // z is an inner class of WebViewEx
        paramW.super();
        this.a = payment;
    }

    @Override
    public final void onPageFinished(WebView paramWebView, String paramString) {

        super.onPageFinished(paramWebView, paramString);
        a.d.setVisibility(View.GONE);

    }

    @Override
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);

        // Nothing can match until a(JSONObject) has stored the result URL in i.
        if (a.i == null) {
            return;
        }

        if (paramString.startsWith(a.i)) {
            // When e is set, success is passed straight to b.a; otherwise markFinished runs and
            // success is stored in b.c.
            if (a.e) {
                a.b.a("success");
            } else {
                a.markFinished();
                a.b.c = "success";
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, String url) {

        // This cashier result page stores success and calls markFinished, but the page still loads
        // through the base method.
        if (url.startsWith("http://shouyin.yeepay.com/nc-cashier-wap/wap/query/result")) {
            a.b.c = "success";
            a.markFinished();
        }

        // Either success page stores success in b.c only, without calling markFinished.
        if (url.contains("https://ok.yeepay.com/paymobile/query/pay/success?") ||
                url.contains("http://mobiletest.yeepay.com/paymobile/query/pay/success?")) {
            a.b.c = "success";

        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
