/*
 * Opens a banner link in the shop page activity. On creation it reads the target URL from the
 * intent, logs the count action when one is given, and stores the URL as a shared-preference key
 * with the value true. Destroy and finish only add debug log lines.
 */
package com.ixrelor.area_patient.area_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.lanvavio.bll.activity.ShopActivityNew;

@SuppressLint("SetJavaScriptEnabled")
public class BannerActivity extends ShopActivityNew {
	
	/**
	 * Intent extra key carrying the action string to log.
	 */
	public static final String COUNTACTION = "counaction";
	
	private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url=getIntent().getStringExtra(LanvavioActionHandler.PageToUrl);
        // The log entry is written only when the extra is present and non-empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(COUNTACTION))){
            LogController.insertLog(getIntent().getStringExtra(COUNTACTION));
        }
        SpUtil.inputSP(getApplicationContext(), url, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JkysLog.e("action", "BannerActivity onDestroy");
    }
    
	@Override
	public void finish() {
		super.finish();
	    JkysLog.e("action", "BannerActivity finish");
	}
    
}
