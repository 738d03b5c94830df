/*
 * Web screen that logs a visit as page-nutrition-survey and loads the URL from the nutrientUrl
 * extra. The progress dialog is shown when the page calls a native action and hidden when loading
 * finishes.
 */
package com.ixrelor.area_patient.area_nutrient;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ixrelor.base.BaseWebViewActivity;
import com.ixrelor.util.LogUtil;

/**
 * Silences the lint warning about enabling JavaScript in a WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NutrientActivity extends BaseWebViewActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("测营养");
		
		LogUtil.addLog(context, "page-nutrition-survey");
		
		String url = getIntent().getStringExtra("nutrientUrl");
		
		mWebView.loadUrl(url);
		mWebView.requestFocus();
	}
	@Override
	public void webViewFinishLoaded() {
		super.webViewFinishLoaded();
		progressDialog.hide();
	}
	
	@Override
	public void nativeCallAction(String action, String param) {
		super.nativeCallAction(action, param);
		
		progressDialog.show();
	}
}
