// Stand-in for the Ping++ SDK's web view (com.pingplusplus.android), written for this project: a WebView whose
// client z the channel pages extend.
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }

    public class z extends WebViewClient {
    }
}
