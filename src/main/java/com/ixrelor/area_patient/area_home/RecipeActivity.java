/*
 * Shows a local HTML recipe list in a WebView and lets the page talk to native code through
 * navigation URLs. onCreate shows a progress dialog, configures the WebView and loads the asset
 * page. MyWebViewClient treats any URL that splits on '#' into at least three parts as a command.
 * A command opens a recipe detail screen, shows or hides the dialog, or shows a tip. The shared
 * flag records whether the last navigation was an ordinary page; when it was and the finished page
 * is a local asset, the user's uid and token are passed into the page's getUserInfo function.
 */
package com.ixrelor.area_patient.area_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.ixrelor.area_patient.area_recipe.RecipeDetailActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseWebViewActivity;
import com.ixrelor.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 食谱首页列表
 */
public class RecipeActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	private ImageView mBac;
	/**
	 * True after an ordinary navigation and false after a command URL. onPageFinished injects user
	 * info only while it is true.
	 */
	private boolean flag;
	/**
	 * Shown in onCreate and by the loading command; dismissed by the loaded command and at every
	 * page finish.
	 */
	public MyProgressDialog progressDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_recipe);
		String url = "file:///android_asset/www/food.html";
		mWebView = (WebView) findViewById(R.id.web_food_list);
		mBac = (ImageView) findViewById(R.id.img_bac);
		//与原生通信部分
		progressDialog = MyProgressDialog.creatDialog(RecipeActivity.this);
		progressDialog.show();
		// The client is set before loadUrl so the first page and every command it sends pass
		// through MyWebViewClient.
		mWebView.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true); // 开启 DOM storage
												// API功能
		webSettings.setDatabaseEnabled(true); // 开启 database storage API功能
		// The path of an app-private directory named "database" is reused as the geolocation
		// database path.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBlockNetworkImage(false);
		webSettings.setGeolocationEnabled(true); // 启用地理定位
		webSettings.setGeolocationDatabasePath(dir); // 设置定位的数据库路径

		mWebView.loadUrl(url);
		mWebView.requestFocus();
		// Starting true lets the first finished asset page receive the user info.
		flag = true;

		mBac.setOnClickListener(this);
		mBac.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the back image, not the WebView.
	 */
	public View getView() {
		return mBac;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == mBac) {
			// The back image acts like the system back key.
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class MyWebViewClient extends WebViewClient {
		private int index = 0;
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For example, "native-call:#action:#foodDetail#123" splits into "native-call:",
			// "action:", "foodDetail" and "123". Index 2 is the command and index 3 its argument.
			String[] calls = url.split("#");
			String notifyparam = "";
			if (calls.length > 2) {
				String what = calls[2];
				if (calls.length > 3) {
					notifyparam = calls[3];
				}
				String param = "";
				// The argument is decoded twice, so a value encoded twice, such as "%2520", ends
				// up as a plain space. If a decode step throws, the previous value is kept.
				try {
					String s1 = URLDecoder.decode(notifyparam, "utf-8");
					param = s1;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					String s2 = URLDecoder.decode(param, "utf-8");
					param = s2;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The detail screen gets the raw text after the exact prefix, not the decoded
				// param, so any later '#' parts stay in the extra.
				if (url.contains("foodDetail")) {
					Intent intent = new Intent(RecipeActivity.this, RecipeDetailActivity.class);
					String[] foodParam = url.split("native-call:#action:#foodDetail#");
					intent.putExtra("foodDetail", foodParam[1]);
					startActivity(intent);
				} else if (url.contains(BaseWebViewActivity.nativeCallLoading)) {
					progressDialog.show();
				} else if (url.contains(BaseWebViewActivity.nativeCallLoaded)) {
					progressDialog.dismiss();
				} else if (url.contains(BaseWebViewActivity.nativeCallToastSuccess)) {
					// Success and error tips both show the decoded argument in the same way.
					showTaskTip(param);
				} else if (url.contains(BaseWebViewActivity.nativeCallToastError)) {
					showTaskTip(param);
				} else if (url.contains("foodDetail")) {
				}
				// Cleared so the page-finish after a command does not inject user info again.
				flag = false;
			} else {
				// Ordinary navigations go to the default handling and re-arm the user-info
				// injection.
				flag = true;
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Returning true consumes the native call so the WebView does not load the URL itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(flag && url != null && url.startsWith("file:///android_asset/")){
				view.getSettings().setJavaScriptEnabled(true);
				// This builds, for example, {"uid":12,"token":"abc"}. The JSON is wrapped in
				// single quotes as a string argument to the page's getUserInfo.
				String jsonparam = "{\"uid\":" + BaseCommonUtil.getUid() + ",\"token\":\"" + BaseCommonUtil.getToken() + "\"}";
				String jsGetUserInfo = "getUserInfo('" + jsonparam + "')";
				mWebView.loadUrl("javascript:" + jsGetUserInfo);
			}
			// Runs for every finished page, so the dialog from onCreate closes even when no user
			// info is sent.
			progressDialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on again before each page starts loading.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
}
