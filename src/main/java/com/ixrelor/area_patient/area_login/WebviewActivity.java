/*
 * Opens a fixed agreement page in a WebView under a set title, and writes a page log entry each
 * time the screen resumes.
 */
package com.ixrelor.area_patient.area_login;

import android.os.Bundle;
import android.webkit.WebView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseSetMainContentViewActivity;

public class WebviewActivity extends BaseSetMainContentViewActivity {
	private WebView mWebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_webview);
		setTitle("使用协议");

		String url = "http://static-image.app.example/html/icing.html";
		// The id comes from com.welletix.sociallib's R, so activity_webview must contain it.
		mWebview = (WebView) findViewById(com.welletix.sociallib.R.id.webview);
		mWebview.loadUrl(url);
		// Requesting focus after loadUrl lets the WebView receive key input as soon as the screen
		// opens.
		mWebview.requestFocus();
	}
	
	@Override
	protected void onResume() {
		// Logging here instead of in onCreate records every return to the page, not only its first
		// creation.
		super.onResume();
		// 使用协议
		LogController.insertLog("page-user-agreement");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
