/*
 * Shop web page screen opened from a banner. onCreate reads the target URL from the PageToUrl
 * extra and, if a non-empty counaction extra is present, writes it to LogController. It then
 * stores true in SpUtil under the URL as key. finish and onDestroy only add debug log lines after
 * the superclass work.
 */
package com.welletix.area_patient.area_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.ixrelor.App;
import com.lanvavio.bll.activity.ShopActivityNew;

@SuppressLint("SetJavaScriptEnabled")
public class BannerActivity extends ShopActivityNew {
    private String url = "";

    @Override
    public void finish() {
        super.finish();
        JkysLog.e("action", "BannerActivity finish");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(LanvavioActionHandler.PageToUrl);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(COUNTACTION))) {
            LogController.insertLog(getIntent().getStringExtra(COUNTACTION));
        }
        // The URL itself is the preference key; it is null if the PageToUrl extra is absent.
        SpUtil.inputSP(App.context, url, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JkysLog.e("action", "BannerActivity onDestroy");
    }

    /**
     * Intent extra key whose value is passed to LogController.insertLog.
     */
    public static final String COUNTACTION = "counaction";
}
