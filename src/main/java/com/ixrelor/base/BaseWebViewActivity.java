/*
 * Hosts a web page in the activity's content frame and lets the page drive native code. A page
 * signals the host by navigating to a URL that starts with "native-call:", or by passing one to
 * androidInterface.androidGetUrl. initWebViewPage splits such a URL on "#" and acts on the third
 * segment: it can show or hide the progress dialog, show a tip, push user info, turn history-back
 * on or off, or pass the action to nativeCallAction for subclasses. When a page finishes loading,
 * the close button appears if there is history, and pages on the app's own hosts receive user
 * info.
 */
package com.ixrelor.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welletix.common_onlypt.R;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.proxy.AppImpl;
import com.ixrelor.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class BaseWebViewActivity  extends BaseSetMainContentViewActivity {

    public WebView mWebView;
    /**
     * Set to true by the first initWebViewPage call, whether from a navigation or a bridge call,
     * and never reset. webViewMethodJS runs script only after that.
     */
    private boolean flag =false;
    /**
     * Changed only by the page's canBackHtml action. While it is false, the back key and the title
     * back view finish the activity instead of stepping back in history.
     */
    private boolean isCanback = true;
    /**
     * The last URL passed to onPageFinished. webViewFinishLoaded checks it with isAppPage.
     */
    private String finishedUrl;
    public MyProgressDialog progressDialog;
    /**
     * A URL with this prefix at index 0 is a command to native code rather than a page. The action
     * constants below are compared with the command's third "#"-separated segment.
     */
    public static String nativeCall = "native-call:";
    public static String nativeCallLoading = "loading:";
    public static String nativeCallLoaded = "loaded:";
    public static String nativeCallAlert = "alert::";
    public static String nativeCallToastSuccess="toastsuccess:";
    public static String nativeCallToastError ="toasterror:";
    public static String nativeCallLog ="log:";

    /**
     * 给H5传递数据
     */
    private void getUserInfo(){
        // Builds a JSON object by concatenation: uid as a bare number, then device uuid, device
        // name, app version, a fixed chr of "clt", and the token, all as quoted strings.
        String a = "{\"uid\":"+BaseCommonUtil.getUid()+",\"uuid\":\""+ DeviceUtil.getDeviceUUID(context)+"\",\"sn\":\""+ DeviceUtil.getDeviceName()+"\",\"appver\":\""+DeviceUtil.getAppVer(context)+"\",\"chr\":\"clt\",\"token\":\""+BaseCommonUtil.getToken()+"\"}";
        // Wrapping the JSON in single quotes hands it to the page's global getUserInfo as one
        // string argument, e.g. getUserInfo('{"uid":12,...}').
        String update  = "getUserInfo('" +a +"')";
        mWebView.loadUrl("javascript:" +update);

    }

    public void initview() {
        getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page steps back only when it has history and has not turned back handling
                // off through canBackHtml. Otherwise the activity closes.
                if (mWebView.canGoBack()&&isCanback) {
                    mWebView.goBack();
                }
                else{
                    finish();
                }
            }
        });
    }
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.activity_webview);
        progressDialog = MyProgressDialog.creatDialog(this);
        // The dialog shows before the first page loads. onPageFinished dismisses it, and so does a
        // "loaded:" command.
        progressDialog.show();
        mWebView = (WebView) findViewById(R.id.webview);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Saved before webViewFinishLoaded runs, so that check uses the URL that just
                // finished.
                finishedUrl = url;
                webViewFinishLoaded();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                JkysLog.i("===========webview=====",url+"");
                // 自己实现的跳转
                initWebViewPage(url);
                // Each URL first passes through initWebViewPage. A native-call URL returns true,
                // so the WebView does not try to load it; any other URL takes the default
                // decision.
                return url.indexOf(nativeCall) == 0 || super.shouldOverrideUrlLoading(view, url);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture){

            }
        });
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
               // Copies each page's title into the activity title.
               setTitle(title);
            }
        };

        mWebView.setWebChromeClient(wvcc);
        WebSettings ws = mWebView.getSettings();
        // 资源
        ws.setAllowFileAccess(true);
        // 脚本
        ws.setJavaScriptEnabled(true);
        // 导航
        ws.setBuiltInZoomControls(true);
        // js弹窗
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setDomStorageEnabled(true);

        // 数据库文件
        ws.setDatabaseEnabled(true);
        // 数据库路径
        String appCachePath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();

        // 插件
        ws.setPluginState(WebSettings.PluginState.ON);

        // 图片
        ws.setBlockNetworkImage(false);
        // 定位
        ws.setGeolocationEnabled(true);
        // Geolocation permission data goes in the app-private "database" directory fetched above.
        ws.setGeolocationDatabasePath(appCachePath);

        // Exposes WebViewPageClass to page scripts as window.androidInterface. Only its
        // @JavascriptInterface method can be called.
        mWebView.addJavascriptInterface(new WebViewPageClass(), "androidInterface");

        // 获取焦点
        mWebView.requestFocus();
        // Wires the title close and back views. The back listener reads mWebView, so this runs
        // after it is assigned.
        initview();
    }
    /**
     * Bridge object for page scripts. WebView calls JavaScript-interface methods on a background
     * thread, so androidGetUrl moves to the UI thread before touching views or the dialog.
     */
    class WebViewPageClass {

        @JavascriptInterface
        public void androidGetUrl(final String url) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWebViewPage(url);
                }
            });

        }

    }
    /**
     * Expects native-call:#...#action#value. For "native-call:#x#toastsuccess:#Saved%20ok", the
     * split gives action "toastsuccess:" and value "Saved ok". With fewer than three segments,
     * both stay empty and reach nativeCallAction as empty strings.
     */
    public  void initWebViewPage(String urlString) {

        if (urlString.indexOf(nativeCall) == 0) {
            String[] actionInfo = urlString.split("#");
            String callAction = "";
            String callValue = "";
            if (actionInfo.length > 2) {
                callAction = actionInfo[2];
                if(actionInfo.length>3) {
                    callValue = actionInfo[3];
                }
                try {
                    // Decoding happens after splitting, so a "#" inside the value must arrive as
                    // %23. A "+" decodes to a space.
                    callValue = URLDecoder.decode(callValue,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // An "alert::" action skips the whole dispatch and only sets flag.
            if (!callAction.equals(nativeCallAlert)) {
                if (callAction.equals(nativeCallLoading)) {
                    // "loading:" and "loaded:" ignore the value and show or dismiss the dialog
                    // created in onCreate.
                    progressDialog.show();

                } else if (callAction.equals(nativeCallLoaded)) {

                    progressDialog.dismiss();

                } else if(callAction.equals(nativeCallLog)){

                }else if (callAction.equals(nativeCallToastSuccess)) {

                    if (progressDialog !=null&& progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    showTaskTip(callValue);
                } else if (callAction.equals(nativeCallToastError)) {
                    if (progressDialog !=null&& progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    showTaskTip(callValue);
                }else if("getUserInfo".equals(callAction)){
                    // The check uses the page currently loaded. A getUserInfo request from a page
                    // that isAppPage rejects does nothing.
                    if (isAppPage(mWebView.getUrl())) getUserInfo();
                }else if("canBackHtml".equals(callAction)){
                    if(!TextUtils.isEmpty(callValue)){
                        // "0" turns history-back off and "1" turns it on. Any other value leaves
                        // it unchanged.
                        if("0".equals(callValue)){
                            isCanback = false;
                        }
                        else if("1".equals(callValue)){
                            isCanback = true;
                        }
                    }
                }
                else {
                    // Every unrecognised action goes here, including an empty one.
                    nativeCallAction(callAction,callValue);
                }
            }
        }
        flag =true;
    }
    /**
     * Hook for subclasses. It receives the raw action segment and its decoded value, and does
     * nothing here.
     */
    public void nativeCallAction(String Action,String value){

    }
    @Override
    protected void onDestroy() {
        if (mWebView!=null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            // The WebView is hidden now but destroyed only after the zoom-controls timeout. A
            // java.util.Timer thread waits, then posts the destroy back to the main looper,
            // because WebView calls must run on the UI thread.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Log.i("time==",""+ timeout);
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            mWebView.destroy();
                        }
                    });
                }
            };
            timer.schedule(task, timeout);
        }
        super.onDestroy();
        if (progressDialog != null) {
            // Dismissed here so the dialog does not outlive the activity's window.
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returns true only after stepping back. When it finishes instead, the key still goes
            // to super.
            if (mWebView.canGoBack() && isCanback) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
            else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public void webViewFinishLoaded(){
        // Once there is history the close button becomes visible, and nothing here hides it again.
        if (mWebView.canGoBack()) {
            getClose().setVisibility(View.VISIBLE);
        }
        if (isAppPage(finishedUrl)) getUserInfo();
    }

    /** The app's own pages: its local pages and those on its H5 host. */
    static boolean isAppPage(String url) {
        // Accepts bundled asset URLs, or URLs whose host equals the host of the H5 path. A null
        // url returns false. TextUtils.equals also counts two missing hosts as equal.
        return url != null && (url.startsWith("file:///android_asset/")
                || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppImpl.getAppRroxy().getH5_PATH()).getHost()));
    }

    /**
     * Runs the given script text, e.g. "refresh()", in the current page. Calls made before the
     * first initWebViewPage are dropped.
     */
    public void webViewMethodJS(String method){
        if(flag)
        mWebView.loadUrl("javascript:" +method);
    }


}
