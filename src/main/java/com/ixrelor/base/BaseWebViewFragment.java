/*
 * Fragment hosting a WebView with JavaScript, DOM storage and geolocation enabled. Page
 * navigations that start with "native-call:" act as a bridge from page to native: loading and
 * toast actions are handled here, and any other action goes to nativeCallAction for subclasses.
 * When an app page finishes loading, user and device info is injected by calling the page's
 * getUserInfo. webViewMethodJS runs script only after at least one navigation has passed through
 * shouldOverrideUrlLoading.
 */
package com.ixrelor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.ixrelor.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BaseWebViewFragment extends BaseFragment {

    public WebView mWebView;
    /**
     * Actions are matched with equals against these exact strings, trailing colons included.
     */
    public static String nativeCall = "native-call:";
    public static String nativeCallLog = "log:";
    public static String nativeCallAlert = "alert::";
    public static String nativeCallLoading = "loading:";
    public static String nativeCallLoaded = "loaded:";
    public static String nativeCallToastSuccess = "toastsuccess:";
    public static String nativeCallToastError = "toasterror:";
    /**
     * Read once in onViewCreated, so it must be set before the view is created to have any effect.
     */
    public boolean showDialog = true;
    public MyProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, null);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (showDialog) {
            showLoadDialog();
        }
        mWebView = (WebView) view.findViewById(com.welletix.sociallib.R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is hidden after every page, but user info is injected only for URLs
                // that BaseWebViewActivity.isAppPage accepts.
                hideLoadDialog();
                if (BaseWebViewActivity.isAppPage(url)) {
                    webViewFinishLoaded();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 格式: native-call:#...#action#param
                if (url.indexOf(nativeCall) == 0) {
                    String[] urls = url.split("#");
                    String action = "";
                    String value = "";
                    if (urls.length > 2) {
                        action = urls[2];
                        if (urls.length > 3) {
                            value = urls[3];
                        }
                        try {
                            value = URLDecoder.decode(value, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Alert and log actions are consumed with no effect.
                    if (action.equals(nativeCallAlert)) {

                    } else if (action.equals(nativeCallLoading)) {//加载状态
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    } else if (action.equals(nativeCallLoaded)) {//加载完成状态
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (action.equals(nativeCallLog)) { //忽略日志

                    } else if (action.equals(nativeCallToastSuccess)) {//成功提示
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showTaskTip(value);
                    } else if (action.equals(nativeCallToastError)) {//失败提示
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showTaskTip(value);
                    } else {
                        nativeCallAction(action, value);
                    }

                    // flag is set on every navigation, intercepted or not, which enables
                    // webViewMethodJS. Returning true stops the WebView from loading the
                    // native-call URL itself.
                    flag = true;
                    return true;
                } else {
                    flag = true;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSet = mWebView.getSettings();
        webSet.setAllowFileAccess(true);
        webSet.setJavaScriptEnabled(true);
        webSet.setBuiltInZoomControls(true);
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启Dom storage特性：
        webSet.setDomStorageEnabled(true);
        //启用数据库
        webSet.setDatabaseEnabled(true);
        // getDir gives the app-private "database" directory, which is then used as the geolocation
        // database path.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        webSet.setPluginState(WebSettings.PluginState.ON);

        webSet.setBlockNetworkImage(false);

        webSet.setGeolocationEnabled(true);
        webSet.setGeolocationDatabasePath(dir);


        mWebView.requestFocus();
    }

    private boolean flag;

    /**
     * Silently does nothing until flag is set. For example, "refresh()" is loaded as
     * "javascript:refresh()".
     */
    public void webViewMethodJS(String methodJS) {
        if (flag) {
            String jsMethod = "javascript:" + methodJS;
            mWebView.loadUrl(jsMethod);
        }
    }

    /**
     * Builds the JSON by plain string concatenation. With uid 42 the call becomes
     * getUserInfo('{"uid":42,...}'). Both model and sn take Const.getDeviceName(), chr is fixed to
     * "clt", and the token comes from getOldToken. The page must define a global getUserInfo.
     */
    public void webViewFinishLoaded() {
        long uid = BaseCommonUtil.getUid();
        String token = BaseCommonUtil.getOldToken();
        String jsMethodParam = "{\"uid\":" + uid + ",\"uuid\":\""
                + Const.getDeviceUUID(context) + "\",\"model\":\"" + Const.getDeviceName() + "\",\"sn\":\"" + Const.getDeviceName()
                + "\",\"appver\":\"" + Const.getAppVer(context) + "\",\"chr\":\"clt\",\"token\":\"" + token + "\"}";
        String jsMethod = "getUserInfo('" + jsMethodParam + "')";
        String url = "javascript:" + jsMethod;
        mWebView.loadUrl(url);
    }

    /**
     * Hook for subclasses that receives any action the bridge does not handle, together with its
     * URL-decoded value. The default ignores both.
     */
    public void nativeCallAction(String action, String param) {

    }
}
