/*
 * Abstract web-view activity base that only adds a public taskStarted flag, starting false, for
 * subclasses to use.
 */
package com.welletix.activity.base;

import android.os.Bundle;

import com.ixrelor.base.BaseWebViewActivity;

/**
 *
 * 基础Activity type webView
 *
 */
public abstract class WebViewTaskActivity extends BaseWebViewActivity {

    public boolean taskStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
