/*
 * Reads two intent extras when the screen is created: a missing title keeps the default one, and a
 * missing url leaves mWebView unloaded.
 */
package com.welletix.activity;

import android.os.Bundle;

import com.welletix.activity.base.WebViewTaskActivity;

/**
 * A plain web page: loads the "pageToUrl" extra under the "title" extra.
 */
public class EasyWebViewActivity extends WebViewTaskActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("pageToUrl");
        if (url != null) {
            // Focus moves to the web view only when a page is actually loaded.
            mWebView.loadUrl(url);
            mWebView.requestFocus();
        }
    }
}
