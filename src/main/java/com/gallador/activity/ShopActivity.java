/*
 * Shows the mall's local HTML pages in a Crosswalk XWalkView and bridges them to native code. On
 * create, a worker thread compares the cached version.json with the version bundled in assets. It
 * then either loads htmlUrl at once or unzips the assets into the cache, and the shared handler
 * loads the page on message codes 2 and 12. Pages reach native code through the NativeInterface
 * object or through intercepted "native-call:" requests, and both go to dispatchAction. Native
 * code pushes user info, app info and payment results back by loading "javascript:" URLs, and
 * callJs waits for pageReady.
 */
package com.gallador.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.activity.main.MainActivity_pt_new;
import com.lanvavio.bll.pay.PayResultInteface;
import com.lanvavio.bll.pay.PayManagerType;
import com.lanvavio.bll.pay.PayManager;
import com.lanvavio.bll.pay.PayResult;
import com.gallador.fragment.ShopFragment;
import com.gallador.model.Version;
import com.gallador.util.CacheUtil;
import com.gallador.util.JavaScriptInterface;
import com.gallador.util.JavaScriptInterfaceInterface;
import com.gallador.util.VersionUtil;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.Const;
import com.pingplusplus.android.Pingpp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class ShopActivity extends BaseActivity {

    /**
     * These strings are compared with the third '#'-separated segment of a native call in
     * dispatchAction, except nativeCallPrefix, which must start the whole call string.
     */
    public static String nativeCallPrefix = "native-call:";
    public static String logPrefix = "log:";
    public static String alertPrefix = "alert::";
    public static String loadingPrefix = "loading:";
    public static String loadedPrefix = "loaded:";
    public static String toastSuccessPrefix = "toastsuccess:";
    public static String toastErrorPrefix = "toasterror:";
    private XWalkView webView;
    /**
     * 商城主页面H5地址
     */
    private String htmlUrl;
    /**
     * 传入的商品列表参数
     */
    public String productListParam;
    private String cachePath;
    /**
     * Stays false until the first onPageLoadStopped, and callJs drops calls made before then;
     * nothing sets it back to false on later loads.
     */
    private boolean pageReady = false;
    /**
     * Together with productDetailPage, onKeyDown uses this to decide when the back key closes the
     * activity.
     */
    private String defaultPage = "home";
    private String productDetailPage = "productDetail";
    private String pageTag = ShopFragment.SHOP_URL + defaultPage;
    public String uid;
    public String token;
    private boolean canGoBack = true;
    public VersionUtil versionUtil;
    private Map<String, String> paramMap = new HashMap<String, String>();
    private ArrayList<String> historyList = new ArrayList<String>();
    /**
     * 传进来的商品分类Id
     */
    private String categoryId = "-1";
    /**
     * 处理版本更新与解压结果
     */
    private Handler handler = new Handler() {
        // The Handler is created while the activity is constructed, so it binds to that thread's
        // looper and handleMessage runs there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    loadPage(htmlUrl);
                    break;
                case 3: {
                    String message = (String) msg.obj;
                    if (TextUtils.isEmpty(message)) {
                        message = "更新失败";
                    }
                    ShopActivity.this.Toast(message);
                    String updateResultCallJsFunc = "updateVersionResult('1')";
                    callJs(updateResultCallJsFunc);
                    break;
                }
                case 12:
                    CacheUtil.isUnZiping = false;
                    loadPage(htmlUrl);
                    break;
                case 13:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheUtil.zipWWW(context, cachePath + "www.zip", cachePath, handler);
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Preference calls are wrapped so a failure here does not stop the page setup; remote
            // debugging follows the app's debuggable flag.
            if (!XWalkPreferences.getBooleanValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW)) {
                XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
            }
            XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cachePath and versionUtil must exist before the version-check thread below starts.
        cachePath = CacheUtil.getCachePath(this.context);
        VersionUtil.isUpdateRunning = false;
        versionUtil = new VersionUtil(this.context, handler);
        // The category id comes from the "showManualBackArrow" extra; null is tolerated because
        // applyCategoryId checks for empty.
        categoryId = getIntent().getStringExtra("showManualBackArrow");
        setContentView(R.layout.activity_shop);
        // The "url" extra must be present, since startsWith is called on it; for example
        // "activity_page/list.html" becomes "list.html".
        htmlUrl = getIntent().getStringExtra("url");
        productListParam = getIntent().getStringExtra("param");
        if (htmlUrl.startsWith("activity_page/")) {
            htmlUrl = htmlUrl.replace("activity_page/", "");
        }
        Log.i("shop", "htmlUrl:" + htmlUrl + "-param:" + productListParam);
        webView = (XWalkView) findViewById(R.id.xwalk_webview);
        webView.setUIClient(new ShopUiClient(webView));
        // For "native-call:#x#getUserInfo#p", split gives ["native-call:", "x", "getUserInfo",
        // "p"], so the action is index 2 and the param index 3. Text after a fourth '#' is
        // dropped. The result goes back to JS, and is empty when the prefix is missing or there
        // are fewer than three parts.
        webView.addJavascriptInterface(new JavaScriptInterface(new JavaScriptInterfaceInterface() {
            @Override
            public String jsCallAppMethod(String url) {
                String backJsData = "";
                // H5通过NativeInterface调用原生方法，格式为 native-call:#...#action#param
                if (url.indexOf(nativeCallPrefix) == 0) {
                    String[] calls = url.split("#");
                    if (calls.length > 2) {
                        String action = calls[2];
                        String param = "";
                        if (calls.length > 3) {
                            param = calls[3];
                        }
                        backJsData = dispatchAction(action, param);
                    }
                }
                return backJsData;
            }
        }), "NativeInterface");
        // This parses load requests the same way, but discards dispatchAction's return value and
        // still hands the request to super.
        webView.setResourceClient(new XWalkResourceClient(webView) {
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                if (url.indexOf(nativeCallPrefix) == 0) {
                    String[] calls = url.split("#");
                    if (calls.length > 2) {
                        String action = calls[2];
                        String param = "";
                        if (calls.length > 3) {
                            param = calls[3];
                        }
                        dispatchAction(action, param);
                    }
                }
                return super.shouldInterceptLoadRequest(view, url);
            }
        });
        // checkLocalVersion reads files off the main thread; it reaches the UI only through
        // runOnUiThread or the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkLocalVersion();
            }
        }).start();
        webView.resumeTimers();
        webView.onShow();
    }

    /**
     * The page loads directly only when the cached version.json exists, both files parse, and the
     * cache's first entry has a verCode at least the asset's. For example, cache 5 and asset 5
     * reloads, while cache 3 and asset 5 re-unzips. Every other path, including any exception,
     * forces updateCache(true).
     */
    private void checkLocalVersion() {
        try {
            String cacheVersionPath = CacheUtil.getDestPath(App.context) + "version.json";
            File file = new File(cacheVersionPath);
            if (file.exists()) {
                String versionJsonStr = VersionUtil.getMallVersionFromCache(cacheVersionPath);
                String versionAssetStr = VersionUtil.getMallVersionFromAsset();
                if (versionJsonStr == null) {
                    updateCache(true);
                } else {
                    List<Version> versionAssets = VersionUtil.getVersionsFromJson(versionAssetStr);
                    List<Version> versionCaches = VersionUtil.getVersionsFromJson(versionJsonStr);
                    if (versionCaches != null && versionAssets != null) {
                        Version versionCacheMall = versionCaches.get(0);
                        Version versionAssetsMall = versionAssets.get(0);
                        if (versionCacheMall != null && versionAssetsMall != null) {
                            if (versionCacheMall.getVerCode() < versionAssetsMall.getVerCode()) {
                                showLoadDialog();
                                updateCache(true);
                            } else {
                                reloadOnUiThread();
                            }
                        } else {
                            updateCache(true);
                        }
                    } else {
                        updateCache(true);
                    }
                }
            } else {
                updateCache(true);
            }
        } catch (Exception e) {
            updateCache(true);
        }
    }

    /**
     * checkLocalVersion runs on a worker thread, so the load is posted to the UI thread.
     */
    private void reloadOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPage(htmlUrl);
            }
        });
    }

    /**
     * 更新本地缓存
     *
     * @param isForce
     */
    private void updateCache(final boolean isForce) {
        // The unzip runs on its own thread while the loading dialog is shown on the caller's
        // thread; the handler later loads the page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzipAssets(isForce, cachePath, handler);
            }
        }).start();
        showLoadDialog();
    }

    /**
     * 加载商城本地H5页面
     *
     * @param html
     */
    private void loadPage(String html) {
        if (TextUtils.isEmpty(html)) {
            html = htmlUrl;
        }
        String url = CacheUtil.getDestPath(this.context);
        File file = new File(url);
        if (!file.exists()) {
            unzipAssets(false, cachePath, handler);
            Toast.makeText(this, "正在更新请稍后", Toast.LENGTH_SHORT).show();
        } else {
            url = "file://" + url + "shop/" + html;
            Log.i("shop", "本地版本:" + VersionUtil.getMallVersion() + "----url:" + url + "file.exists():" + file.exists());
            webView.load(url, "");
        }
    }

    /**
     * Extracts the "shop/file" asset into cachepath and reports results to the given handler.
     */
    private void unzipAssets(boolean isForce, String cachepath, Handler handler) {
        CacheUtil.unZipPackageFileFromAssets(context, "shop/file", cachepath, handler, isForce);
    }

    @Override
    public void onPause() {
        // Pauses the web view's timers while hidden so page scripts stop running in the
        // background.
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onHide();
        }
    }

    @Override
    public void onResume() {
        // Each time the activity returns, fresh user info and app info are pushed to the page,
        // since the stored token may have changed.
        super.onResume();
        loadUserInfo();
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
            notifyAppFunState();
        }
    }

    public void notifyAppFunState() {
        // The JSON holds only double quotes, so it can sit inside the single-quoted JS argument.
        webView.load("javascript:isAppFun('" + buildAppInfoJson() + "')", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
    }

    /**
     * 未处理的action
     *
     * @param action
     * @param param
     */
    private void handleUnknownAction(String action, String param) {
    }

    @Override
    public void onClick(View v) {
        // The back image asks the page to navigate back through goBackPage rather than finishing
        // the activity.
        switch (v.getId()) {
            case R.id.img_back:
                goBack();
                break;
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.load("javascript:goBackPage()", "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (webView != null) {
            webView.onNewIntent(intent);
        }
    }

    /**
     * Load start sends app info, shows the loading dialog unless the context is
     * MainActivity_pt_new, and queues the category id; load stop hides the dialog and sets
     * pageReady.
     */
    public class ShopUiClient extends XWalkUIClient {
        public ShopUiClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            notifyAppFunState();
            if (!(ShopActivity.this.context instanceof MainActivity_pt_new)) {
                showLoadDialog();
            }
            applyCategoryId();
            super.onPageLoadStarted(view, url);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            hideLoadDialog();
            pageReady = true;
            super.onPageLoadStopped(view, url, status);
        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            // Empty titles and the bare file name "index.html" are ignored so the activity title
            // keeps a readable value.
            if (!TextUtils.isEmpty(title) && !title.equals("index.html")) {
                setTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * 页面就绪时调用JS方法
     *
     * @param jsMethod
     */
    public void callJs(String jsMethod) {
        // Calls made before the first page finishes loading are silently dropped, not queued.
        if (pageReady) {
            webView.load("javascript:" + jsMethod, "");
        }
    }

    /**
     * 向H5发送用户信息
     */
    private void loadUserInfo() {
        // The token and uid are read from mValueDBService on each call. uid is written unquoted
        // into the JSON while the token is quoted; for uid 42 the output starts {"uid":42,.
        token = mValueDBService.findValue("token");
        uid = mValueDBService.findValue("uid");
        String jsonparam = "{\"uid\":" + uid +
                ",\"uuid\":\"" + Const.getDeviceUUID(this.context) +
                "\",\"deviceType\":\"2\",\"sn\":\"" + Const.getDeviceName() +
                "\",\"appver\":\"" + Const.getAppVer(this.context)
                + "\",\"chr\":\"clt\",\"token\":\"" + token + "\"}";
        String jsGetUserInfo = "getUserInfo('" + jsonparam + "')";
        webView.load("javascript:" + jsGetUserInfo, "");
    }

    /**
     * 将传递过来的商品分类Id写进WebView的LocalStorage
     */
    private void applyCategoryId() {
        // "-1" and empty mean no category; the id is inserted unquoted and sent through
        // runJsDelayed.
        if (!TextUtils.isEmpty(categoryId) && !"-1".equals(categoryId)) {
            String js = "setLocalStorageCatrogary_Id(" + categoryId + ")";
            runJsDelayed(js);
        }
    }

    /**
     * 延迟调用JS
     *
     * @param func
     */
    public void runJsDelayed(final String func) {
        // The script runs 100 ms later on the handler's thread; unlike callJs, it does not check
        // pageReady.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    webView.load("javascript:" + func, "");
            }
        }, 100);
    }

    /**
     * 处理H5发出的方法
     *
     * @param action
     * @param param
     * @return
     */
    private String dispatchAction(String action, String param) {
        // This runs on whichever thread calls the bridge, so dialog and tip work is posted to the
        // handler. Only isAppFun and product_list return data, which gets back to JS only through
        // NativeInterface. Prefix actions match exactly, including their colons, while the product
        // and logout actions ignore case.
        String backData = "";
        Intent intent = null;
        if (action.equals(alertPrefix)) {
        } else if (action.equals(loadingPrefix)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadDialog();
                }
            });
        } else if (action.equals(loadedPrefix)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadDialog();
                }
            });
        } else if (action.equals(logPrefix)) {
            Log.i("ShopFragment", param);
        } else if (action.equals(toastSuccessPrefix)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showSuccessTip(param);
                }
            });
        } else if (action.equals(toastErrorPrefix)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorTip(param);
                }
            });
        } else if ("getUserInfo".equals(action)) {
            loadUserInfo();
        } else if ("canBackHtml".equals(action)) {
            setCanGoBack(param);
        } else if ("isAppFun".equals(action)) {
            backData = buildAppInfoJson();
        } else if ("go_to_mine".equals(action)) {
            finish();
        } else if ("go_to_service".equals(action)) {
            intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);
        } else if ("shopVersionUpdate".equals(action)) {
            Log.i("shop", "H5发起更新：" + param);
            // For param "[...]" the text becomes {"version":[...]}, which is parsed and checked;
            // update results come back as handler messages.
            String versionJson = "{\"version\":" + param + "}";
            versionUtil.checkVersion(VersionUtil.getVersionsFromJson(versionJson));
        } else if ("stateChangeStart".equals(action)) {
        } else if (action.equalsIgnoreCase("product_list")) {
            backData = productListParam;
        } else if (action.equalsIgnoreCase("product_list_goback")) {
            finish();
        } else if (action.equalsIgnoreCase("login_out")) {
            ShopFragment.cancelPendingRequests(this);
        } else if (action.equalsIgnoreCase("go_product_detail")) {
            // setProductId goes through callJs after 300 ms, so it is sent only if a page has
            // already finished loading.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String js = "setProductId('" + param + "')";
                    callJs(js);
                }
            }, 300);
        } else if (action.equals("paysuccess")) {
            // After 300 ms the success page starts loading, and setOrderId is sent straight away,
            // relying on pageReady from an earlier load.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage("paysucced_index.html");
                    String js = "setOrderId('" + param + "')";
                    callJs(js);
                }
            }, 300);
        } else if (action.equals("pay")){
            String orderStr = param;
            // Alipay goes through PayManager; the result reaches the page as
            // payResult('{"success":true,"payType":...}') after 100 ms.
            PayManager.payType(this, PayManagerType.PayType_alipay, orderStr, new PayResultInteface() {
                @Override
                public void payResult(PayResult result) {
                    Log.i("pay", "支付结果:" + result.toString());
                    String jsDict = "{\"success\":" + result.isSuccess() + ",\"payType\":" + PayManagerType.PayType_alipay + "}";
                    String payr = "payResult('" + jsDict + "')";
                    runJsDelayed(payr);
                }
            });
        } else if (action.equals("wxpay")) {
            // payType records which channel started the payment so onPayResult can report it.
            // Pingpp returns its result through onActivityResult with REQUEST_CODE_PAYMENT.
            payType = action;
            Log.d("charge", param);
            Pingpp.createPayment(this, param);
        } else if (action.equals("yinLianPay")) {
            payType = action;
            Log.d("charge", param);
            Pingpp.createPayment(this, param);
        } else {
            handleUnknownAction(action, param);
        }
        return backData;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity when there is no URL or it ends with htmlUrl, "orderlist",
        // "paysucceed", "productDetail/1" or "home"; otherwise the page handles it. The key event
        // is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null) {
                String originalUrl = webView.getOriginalUrl();
                if (originalUrl == null || originalUrl.endsWith(htmlUrl) || originalUrl.endsWith("orderlist") || originalUrl.endsWith
                        ("paysucceed") || originalUrl.endsWith(productDetailPage + "/1") || originalUrl.endsWith
                        (defaultPage)) {
                    finish();
                } else {
                    webView.load("javascript:goBackPage()", "");
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * H5通知当前页面是否可以返回：
     * "0"不可返回，"1"可返回
     *
     * @param param
     */
    private void setCanGoBack(String param) {
        // Only "0" and "1" change the flag; any other value leaves it unchanged.
        if (!TextUtils.isEmpty(param)) {
            if ("0".equals(param)) {
                canGoBack = false;
            } else if ("1".equals(param)) {
                canGoBack = true;
            }
        }
    }

    /**
     * 显示操作成功提示
     *
     * @param param
     */
    private void showSuccessTip(String param) {
        // The loading dialog is closed before the tip so the two do not overlap.
        hideLoadDialog();
        showTaskTip(param);
    }

    /***
     * 显示操作不成功提示
     *
     * @param param
     */
    private void showErrorTip(String param) {
        hideLoadDialog();
        showTaskTip(param);
    }

    /**
     * 构建提供给H5的APP信息
     */
    private String buildAppInfoJson() {
        // Unlike loadUserInfo, this sends the stored "newToken" and adds envType "0"; it also
        // refreshes the uid field.
        String newToken = mValueDBService.findValue("newToken");
        uid = mValueDBService.findValue("uid");
        String jsonparam = "{\"uid\":" + uid +
                ",\"uuid\":\"" + Const.getDeviceUUID(this.context) +
                "\",\"deviceType\":\"2\",\"sn\":\"" + Const.getDeviceName() +
                "\",\"appver\":\"" + Const.getAppVer(this.context)
                + "\",\"envType\":\"0\",\"chr\":\"clt\",\"token\":\"" + newToken + "\"}";
        return jsonparam;
    }


    /**
     * 发起Pingpp支付时的action
     */
    private String payType = "";

    /*
     * 处理支付页面返回的结果，其余结果交给WebView
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled, and data with extras is assumed present; the "pay_result"
            // string goes to onPayResult.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                onPayResult(result);
            }
        } else if (webView != null) {
            // Requests that are not payment results are passed to the web view.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 将支付结果通知H5
     *
     * @param result
     */
    public void onPayResult(String result) {
        // Result "success" after a "wxpay" call produces
        // payResult('{"result":"success","payType":"wxpay"}'), sent after 100 ms.
        String jsDict = "{\"result\":\"" + result + "\",\"payType\":\"" + payType + "\"}";
        String payr = "payResult('" + jsDict + "')";
        runJsDelayed(payr);
    }

}
