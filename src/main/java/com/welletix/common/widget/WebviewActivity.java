/*
 * Screen that loads the URL passed in the launching Intent into the inherited web view, gives it
 * focus, and closes when Back is pressed.
 */
package com.welletix.common.widget;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixrelor.base.BaseWebViewActivity;

public class WebviewActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单详情");
        // The launching code must put the URL under this exact extra key; the URL is loaded
        // exactly as given.
        String url = getIntent().getStringExtra("datebaoOrderUrl");
        mWebView.loadUrl(url);
        mWebView.requestFocus();
    }

    /**
     * Back closes the page, and returning true consumes it. Other keys keep their normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
