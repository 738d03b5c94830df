/*
 * Shows a web page in a WebView behind a progress dialog and links the page to native code. Any
 * navigation to a URL that starts with "native-call:" is caught, split on '#', and dispatched by
 * its action text: it shows or hides the dialog, shows a tip, or is passed to nativeCallAction for
 * subclasses. When a page finishes loading and BaseWebViewActivity.isAppPage accepts its URL, the
 * user id, token and device details are pushed into the page through a getUserInfo script call.
 * The flag field records whether the last caught navigation was a native call, and webViewMethodJS
 * runs script only while it is true.
 */
package com.ixrelor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.ixrelor.widget.MyProgressDialog;

public class BaseWebViewNoTitleActivity extends BaseActivity {
	public WebView mWebView;

	public static String nativeCall = "native-call:";
	public static String nativeCallLog = "log:";// 打印log
	public static String nativeCallAlert = "alert::";
	public static String nativeCallLoading = "loading:"; // webview开始渲染网页
	public static String nativeCallLoaded = "loaded:"; // webview停止渲染网页
	public static String nativeCallToastSuccess = "toastsuccess:";
	public static String nativeCallToastError = "toasterror:";

	private boolean flag;
	public MyProgressDialog progressDialog;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Starts true so webViewMethodJS can run script before any navigation has been caught.
		flag = true;
		/* 进度                            */progressDialog = MyProgressDialog.creatDialog(this);
		progressDialog.show();

		mWebView = (WebView) findViewById(com.welletix.sociallib.R.id.webview);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
				if (BaseWebViewActivity.isAppPage(url)) {
					webViewFinishLoaded();
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 判断开头是否为native-call, 是的话调用原生方法

				if (-1 != url.indexOf(nativeCall) && 0 == url.indexOf(nativeCall)) {
					String action = "";
					String json = "";
					// Example: "native-call:#x#loaded:#{}" splits into four parts, so action is
					// "loaded:" and json is "{}". With fewer than three parts the action stays ""
					// and reaches nativeCallAction. A '#' inside the JSON would split it, and only
					// the text before it is kept.
					String[] nativeCalls = url.split("#");
					if (nativeCalls.length > 2) {
						action = nativeCalls[2];// 第三个字符为action值
						if (nativeCalls.length > 3) {
							json = nativeCalls[3];// 第四个为json值，如果有的话
						}
					}

					// Alert and log calls are consumed with no native effect; the alert action
					// must match "alert::" exactly, including both colons.
					if (action.equals(nativeCallAlert)) {
						// 不做处理
					} else if (action.equals(nativeCallLoading)) {
						progressDialog.show();
					} else if (action.equals(nativeCallLoaded)) {
						progressDialog.dismiss();
					} else if (action.equals(nativeCallLog)) {
						// 不做处理
					} else if (action.equals(nativeCallToastSuccess)) {
						// Both toast actions close an open dialog before showing the tip, so the
						// tip is not hidden behind it.
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						showTaskTip(json);
					} else if (action.equals(nativeCallToastError)) {
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						showTaskTip(json);
					} else {
						nativeCallAction(action, json);
					}

					// Returning true stops the WebView from loading the native-call URL, and the
					// false flag blocks webViewMethodJS until an ordinary navigation sets it back.
					flag = false;
					return true;
				} else {
					flag = true;
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true); // 是否支持JS交互
		webSettings.setBuiltInZoomControls(true); // 是否支持缩放功能
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Private app directory that is later used as the geolocation database path.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBlockNetworkImage(false);

		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		mWebView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void webViewMethodJS(String jsMethod) {
		// Skipped after a native call, until the next ordinary navigation sets the flag again.
		if (flag) {
			mWebView.loadUrl("javascript:" + jsMethod);
		}
	}

	/**
	 * H5页面渲染完毕
	 */
	public void webViewFinishLoaded() {
		// Called from onPageFinished only for pages that isAppPage accepts, so the page's
		// getUserInfo function must already exist when loading ends.
		long uid = BaseCommonUtil.getUid();
		String token = BaseCommonUtil.getToken();
		// Both "model" and "sn" carry the device name, and "chr" is always "clt". The whole JSON
		// is passed to the script as one single-quoted string argument.
		String jsonParam = "{\"uid\":" + uid + ",\"uuid\":\"" + Const.getDeviceUUID(context)
				+ "\"," + "\"model\":\"" + Const.getDeviceName() + "\","
				+ "\"sn\":\"" + Const.getDeviceName() + "\"," + "\"appver\":\""
				+ Const.getAppVer(context) + "\"," + "\"chr\":\"clt\",\"token\":\"" + token
				+ "\"}";
		String jsGetUserInfo = "getUserInfo('" + jsonParam + "')";
		mWebView.loadUrl("javascript:" + jsGetUserInfo);
	}

	/**
	 * 子类进行实现
	 * 
	 * @param action
	 *            行为
	 * @param json
	 *            传参
	 */
	public void nativeCallAction(String action, String json) {

	}
}
