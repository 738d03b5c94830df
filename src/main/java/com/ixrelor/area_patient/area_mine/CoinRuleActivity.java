/*
 * Shows the coin rules page in the inherited WebView under a fixed title and gives it focus;
 * onResume logs a page-view entry, so each return to the screen is logged again.
 */
package com.ixrelor.area_patient.area_mine;

import android.os.Bundle;
import android.view.View;

import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseWebViewActivity;

/**
 * 糖币规则
 */
public class CoinRuleActivity extends BaseWebViewActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("糖币规则");
        mWebView.loadUrl("http://static.health-app.example/htmls/1470966835926tangbi1.html?inApp=true");
        mWebView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-mycoin-rule");
    }
}
