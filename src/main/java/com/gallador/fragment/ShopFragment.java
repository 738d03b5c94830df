/*
 * Embeds a Crosswalk web view that runs a local shop web app, extracted from assets into a cache
 * directory, and links it to native code. When the view is created, a background thread compares
 * the cached version.json with the one in assets and unzips the package when it is missing, older
 * or unreadable; the handler's case 12 then loads the page. Pages call native code through the
 * NativeInterface bridge with "native-call:" strings split on '#', which handleJsCall routes to
 * dispatchNativeAction. Native code answers by loading "javascript:" URLs through callJs. The
 * handler, pendingRequestCode, photoPath, user id and tokens are shared by the image picker, the
 * upload task and the JS callbacks.
 */
package com.gallador.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import cn.daltevik.wentang.R;

import com.welletix.activity.main.MainActivity_pt_new;
import com.lanvavio.bll.pay.PayResultInteface;
import com.lanvavio.bll.pay.PayManagerType;
import com.lanvavio.bll.pay.PayManager;
import com.lanvavio.bll.pay.PayResult;
import com.gallador.activity.ShopActivity;
import com.lanvavio.bll.activity.ShopActivityNew;
import com.gallador.listener.ShopPageCallback;
import com.welletix.data.BaseResult;
import com.gallador.model.ShopParamEvent;
import com.gallador.model.Version;
import com.gallador.model.VersionConfigPOJO;
import com.gallador.network.ApiManager;
import com.gallador.network.VolleyListener;
import com.gallador.util.CacheUtil;
import com.gallador.util.HandlerH5Utils;
import com.gallador.util.JavaScriptInterface;
import com.gallador.util.JavaScriptInterfaceInterface;
import com.gallador.util.UploadFileForShopAsyncTask;
import com.gallador.util.VersionUtil;
import com.ixrelor.App;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.BitmapUtil;
import com.ixrelor.util.Const;
import com.ixrelor.util.LogUtil;
import com.pingplusplus.android.Pingpp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

@SuppressLint("JavascriptInterface")
public class ShopFragment extends BaseFragment implements ShopPageCallback, VolleyListener, UploadFileForShopAsyncTask.UploadFileForShopListener {
    public static String HOME_TAG = "home";
    public static String SHOP_URL = "file:///android_asset/shop/www/shop/index.html#/";

    /**
     * Only NATIVE_CALL_PREFIX is tested as a leading prefix. The other action strings are compared
     * whole against the third '#'-separated field of a bridge call.
     */
    public static String NATIVE_CALL_PREFIX = "native-call:";
    public static String LOG_PREFIX = "log:";
    public static String ALERT_PREFIX = "alert::";
    public static String LOADING_PREFIX = "loading:";
    public static String LOADED_PREFIX = "loaded:";
    public static String TOAST_SUCCESS_PREFIX = "toastsuccess:";
    public static String TOAST_ERROR_PREFIX = "toasterror:";

    private AlertDialog photoDialog;
    private Window dialogWindow;
    private XWalkView webView;
    public String token;
    public String userId;
    private String homeUrl = SHOP_URL + HOME_TAG;
    /**
     * "-1" means no category, and syncCategoryToWeb sends nothing while it holds this value.
     */
    public String categoryId = "-1";
    private BaseActivity activity;
    /**
     * Records which picker was launched, 257 for the album and 258 for the camera, so
     * onActivityResult can tell them apart. It is reset to -1 only after a RESULT_OK result.
     */
    private int pendingRequestCode = -1;
    // 版本号工具类
    public VersionUtil versionUtil;

    // 版本信息JSON
    private String versionJson;

    // 本地缓存路径
    private String cachePath;
    private String destPath;
    private RelativeLayout loadingLayout;
    public String newToken;
    // 图片路径
    public String photoPath;
    /** 待加载的页面地址 */
    public String pendingUrl;
    /**
     * Plain concatenation, so destPath must end with a separator for the file to land inside that
     * directory.
     */
    private String getVersionFilePath() {
        return destPath + "version.json";
    }

    /**
     * Only counts case 9 messages for the log line.
     */
    private int copyCount = 0;

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment,
     * normally the main thread. Background threads and the JS bridge use it to reach the web view
     * and layout.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://版本更新请求成功
                    // Case 2 writes versionJson, which the "shopVersionUpdate" action set, into
                    // the cached version.json, so the next checkCacheVersion compares against it.
                    VersionUtil.writeFile(versionJson, getVersionFilePath(),handler);
                    LogUtil.addLog(getActivity(), "mallUpdate:shop=1.1.2lib=1.1.2");
                    Log.d("shopFragment","－－－－商城版本保存成功");
                    break;

                case 3://失败
                    // Case 3 may carry error text in obj, and an empty text falls back to a
                    // generic message. The page is told through updateVersionResult('1'), and both
                    // static flags are released so another update can start.
                    String msg1 = (String) msg.obj;
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = "更新失败";
                    }
                    Toast(msg1);
                    String updateResultCallJsFunc2 = "updateVersionResult('1')";
                    callJs(updateResultCallJsFunc2);
                    VersionUtil.isUpdateRunning = false;
                    VersionUtil.isCopying = false;
                    break;

                case 11://更新完成
                    VersionUtil.isUpdateRunning = false;
                    VersionUtil.isCopying = false;
                    break;

                case 12:
                    // Case 12 ends an extraction: it clears the unzip flag and loads the freshly
                    // extracted page.
                    CacheUtil.isUnZiping = false;
                    loadShopPage();
                    break;


                case 9:
                    Log.d("MSG_COPY_ASSET",""+(copyCount++));
                    VersionUtil.isCopying = false;
                    break;


                case 13:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheUtil.zipWWW(context ,cachePath + "www.zip", cachePath, handler);
                        }
                    }).start();

                    break;

                case 8:
                    VersionUtil.isCopying = false;
                    break;
                case 10:
                    // Case 10 drops the web view cache before loading the extracted index.html
                    // from destPath.
                    webView.clearCache(true);

                    String urlTemp = "file://" + destPath + "shop/" + "index.html";

                    webView.load(urlTemp,"");
                    webView.load(urlTemp,"");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a BaseActivity and throws ClassCastException otherwise.
        // Inside MainActivity_pt_new the fragment also registers itself with the activity.
        activity = (BaseActivity) context;
        if (context instanceof MainActivity_pt_new) {
            ((MainActivity_pt_new) context).setShopFragment(this);
        }
        // Both paths are set here, before onViewCreated starts the version-check thread that
        // builds on them.
        cachePath = CacheUtil.getCachePath(context);
        destPath = CacheUtil.getDestPath(context);


        return inflater.inflate(R.layout.fragment_shop, null);
    }

    @JavascriptInterface
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pairs with the unregister calls in onDestroyView and onDestroy, so EventBus stops
        // delivering ShopParamEvent once the view is gone.
        EventBus.getDefault().register(this);

        // isUpdateRunning is static and shared by all instances, so each new view starts with it
        // cleared.
        VersionUtil.isUpdateRunning = false;

        versionUtil = new VersionUtil(context, handler);

        mValueDBService = KeyValueDBService.getInstance(context);
        // The stored credentials are read here. refreshUserInfo and getAppInfoJson read them again
        // later and substitute anonymous values for an empty or "-1000" uid.
        userId = mValueDBService.findValue("uid");
        token = mValueDBService.findValue("token");
        newToken = mValueDBService.findValue("newToken");
        loadingLayout = (RelativeLayout) view.findViewById(R.id.custom_ll);

        view.findViewById(R.id.zernBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(getActivity(),ShopActivityNew.class));
            }
        });

        // The web view must exist before the checking thread starts, because that thread can end
        // in loadShopPage.
        initWebView(view);

        // File checks and JSON parsing run off the main thread; their results reach the UI through
        // runOnUiThread or the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                checkCacheVersion();

            }
        }).start();
    }

    private void initWebView(View view) {
        webView = (XWalkView) view.findViewById(R.id.xwalk_webview);
        // Pages call window.NativeInterface, and each call is routed into handleJsCall, whose
        // returned string is what jsCallAppMethod returns.
        webView.addJavascriptInterface(new JavaScriptInterface(
                new JavaScriptInterfaceInterface() {
                    @Override
                    public String jsCallAppMethod(String data) {
                        return handleJsCall(data);
                    }
                }), "NativeInterface");

        webView.setResourceClient(new XWalkResourceClient(webView) {
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                return super.shouldInterceptLoadRequest(view, url);
            }
        });

        webView.setUIClient(new XWalkUIClient(webView){

            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                // At the start of every navigation, app info is pushed at once, the loading layer
                // is shown outside the main activity, and the category is re-sent through callJs's
                // 100 ms delay.
                pushAppFunInfo();
                if (!(context instanceof MainActivity_pt_new)) showLoadingLayer();
                syncCategoryToWeb();
                super.onPageLoadStarted(view, url);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                // The layer is hidden on every stop, whatever the load status.
                hideLoadingLayer();
                super.onPageLoadStopped(view, url, status);
            }
        });
    }

    /**
     * 版本号检查
     */
    private void checkCacheVersion() {
        // A missing file, a null JSON string, a null list or any exception forces a re-extraction
        // from assets. The cached copy is loaded directly only when its first verCode is at least
        // the asset one. For example, cache 5 and asset 6 gives 5 < 6, so the package is unzipped;
        // cache 6 and asset 6 loads the cached page.
        try {
            String cacheVersionPath = CacheUtil.getDestPath(App.context) + "version.json";
            File file = new File(cacheVersionPath);

            if (file.exists()) {
                String versionJsonStr = VersionUtil.getMallVersionFromCache(cacheVersionPath);
                String versionAssetStr = VersionUtil.getMallVersionFromAsset();

                if (versionJsonStr == null) {
                    unzipPackage(true);
                } else {
                    List<Version> versionAssets = VersionUtil.getVersionsFromJson(versionAssetStr);//assets版本
                    List<Version> versionCaches = VersionUtil.getVersionsFromJson(versionJsonStr);//缓存版本

                    if (versionCaches == null || versionAssets == null) {
                        unzipPackage(true);
                    } else {
                        // Only the first Version of each list is compared. An empty list makes
                        // get(0) throw, and the catch below then forces extraction too.
                        Version versionCacheMall = versionCaches.get(0);
                        Version versionAssetsMall = versionAssets.get(0);

                        if (versionCacheMall == null || versionAssetsMall == null) {
                            unzipPackage(true);
                        } else {
                            if (versionCacheMall.getVerCode() < versionAssetsMall.getVerCode()) {
                                showLoadingLayer();
                                unzipPackage(true);
                            } else {
                                loadShopPageOnUiThread();
                            }
                        }
                    }

                }
            } else {
                unzipPackage(true);
            }
        } catch (Exception e) {
            unzipPackage(true);
        }


    }

    /**
     * 在UI线程加载商城页面
     * */
    private void loadShopPageOnUiThread(){
        // The host is used here as an Activity, so loadShopPage runs on its UI thread even though
        // this method is called from the checking thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadShopPage();
            }
        });
    }

    /**
     * 延迟开启线程，从assets解压商城资源包
     */
    private void unzipPackage(final boolean isForce) {
        // The 1000 ms delay goes through the handler, so showLoadingLayer runs on the handler's
        // thread while the extraction itself runs on a new worker thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        unZipFromAssets(isForce, cachePath, handler);
                    }
                }).start();

                showLoadingLayer(); //显示loadingUI
            }
        }, 1000);
    }

    /**
     * 从assets解压缩商城资源包
     */
    private void unZipFromAssets(boolean isForce, String cachepath,
                                 Handler handler) {
        // isForce is passed straight to CacheUtil, which is given the handler for its replies.
        CacheUtil.unZipPackageFileFromAssets(context,"shop/file", cachepath,
                handler, isForce);
    }

    /**
     * 加载本地商城页面
     */
    private void loadShopPage() {
        String localIndexUrl = getLocalIndexUrl();
        if (!TextUtils.isEmpty(localIndexUrl)) {
            if (!TextUtils.isEmpty(pendingUrl)) {
                pendingUrl = "file://" + destPath + "shop/" + pendingUrl;
            } else {
                pendingUrl = localIndexUrl;
            }
            webView.load(pendingUrl, "");
            pendingUrl = "";
            syncCategoryToWeb();
        }
    }

    /**
     * 同步一级目录到JS
     */
    private void syncCategoryToWeb() {
        if (!TextUtils.isEmpty(categoryId) && !"-1".equals(categoryId)) {
            String js = "setLocalStorageCatrogary_Id(" + categoryId + ")";
            callJs(js);
        }
    }

    /**
     * 获取本地缓存商城路径
     */
    private String getLocalIndexUrl() {
        // When the file is missing, this starts a non-forced extraction on the caller's own thread
        // and returns null instead of a URL.
        String urlTemp = destPath + "shop/" + "index.html";
        File file = new File(urlTemp);
        if (!file.exists()) {
            unZipFromAssets(false, cachePath, handler);
            urlTemp = null;
            // 从assets读取缓存文件
        } else {
            urlTemp = "file://" + urlTemp;
        }

        return urlTemp;
    }

    private void loadLocalPage(String html) {
        String urlTemp = destPath + "shop/" + html;
        // Only the destPath directory is checked. When it is absent, a non-forced extraction
        // starts and nothing loads.
        File file = new File(destPath);
        if (!file.exists()) {
            unZipFromAssets(false, cachePath, handler);
        } else {
            urlTemp = "file://" + urlTemp;

            Log.i("shop", "本地版本:" + urlTemp);
            webView.load(urlTemp, "");
            syncCategoryToWeb();// 同步一级目录
        }
    }

    /**
     * 取消之前的请求
     */
    public static void cancelPendingRequests(Context context) {
        // Delegates to ApiManager.cancelAll.
        ApiManager.cancelAll();
    }

    private String handleJsCall(String data) {
        String backJsData = "";
        // The expected form is "native-call:#x#action#param". After splitting on '#', index 2 is
        // the action and index 3 the optional parameter, so "native-call:#1#log:#hi" logs "hi". A
        // '#' inside the parameter splits it and drops the rest, and fewer than three fields
        // return "".
        if (data.indexOf(NATIVE_CALL_PREFIX) == 0) {
            String calls[] = data.split("#");
            String param = "";
            if (calls.length > 2) {
                String action = calls[2];
                if (calls.length > 3) {
                    param = calls[3];
                }

                // "home-page-go" is handled before dispatch and always answers "".
                if ("home-page-go".equals(action)) {
                    openShopPage(param);
                    return backJsData;
                } else {
                    backJsData = dispatchNativeAction(action, param);
                }

            }

        }
        Log.i("backJsData", "backJsData length:" + backJsData.length());
        return backJsData;
    }

    public void refreshUserInfo() {
        token = mValueDBService.findValue("token");
        newToken = mValueDBService.findValue("newToken");
        userId = mValueDBService.findValue("uid");

        if (TextUtils.isEmpty(userId) || "-1000".equals(userId)) {
            userId = "-1000";
            token = "anonymous";
            newToken = "anonymous";
        }
        // Built by concatenation, so uid goes out unquoted, for example {"uid":-1000,...}. The
        // whole object is then wrapped in single quotes inside getUserInfo('...').
        String jsonparam = "{\"uid\":" + userId + ",\"uuid\":\""
                + Const.getDeviceUUID(context) + "\",\"deviceType\":\"2\",\"sn\":\""
                + Const.getDeviceName() + "\",\"appver\":\""
                + Const.getAppVer(context) + "\",\"chr\":\"clt\""
                + ",\"token\":\"" + newToken + "\"}";
        String jsGetUserInfo = "getUserInfo('" + jsonparam + "')";

        callJs(jsGetUserInfo);
    }


    /**
     * 获取到远端服务器的最新版本信息
     */
    @Override
    public void processApiResult(BaseResult result, int resultCode) {
        // The result is cast to VersionConfigPOJO, and its list goes to VersionUtil.checkVersion,
        // which was built with this fragment's handler.
        if (result != null) {
            VersionConfigPOJO versionConfigPOJO = (VersionConfigPOJO) result;
            List<Version> versions = versionConfigPOJO.getVersion();
            versionUtil.checkVersion(versions);
        }
    }

    public void callJs(final String func) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 100 ms later on the handler's thread. Every "javascript:" call from this
                // class goes through here except the one in pushAppFunInfo.
                webView.load("javascript:" + func, "");
            }
        }, 100);
    }

    /**
     * 分发H5发来的请求
     */
    private String dispatchNativeAction(final String action, final String param) {

        // Actions that touch views are posted to the handler so they run on its thread. The rest
        // run on whatever thread the bridge call arrives on.
        String backData = "";
        if (action.equals(ALERT_PREFIX)) {

        } else if (action.equals(LOADING_PREFIX)) { // 显示loading层
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingLayer();
                }
            });
        } else if (action.equals(LOADED_PREFIX)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingLayer();
                }
            });
        } else if (action.equals(LOG_PREFIX)) {
            Log.i("ShopFragment", "" + param);
        } else if (action.equals(TOAST_SUCCESS_PREFIX)) { // 显示成功操作Toast
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showSuccessToast(param);
                }
            });
        } else if (action.equals(TOAST_ERROR_PREFIX)) { // 显示失败操作Toast
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorToast(param);
                }
            });
        } else if ("getUserInfo".equals(action)) {
            // Answers "" at once; the data reaches the page later through getUserInfo('...') after
            // callJs's delay.
            refreshUserInfo();
        } else if ("product_list_goback".equals(action)) {
            activity.finish();
        } else if ("isAppFun".equals(action)) {
            backData = getAppInfoJson();
        } else if ("selectImg".equals(action)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectImage();
                }
            });

        } else if ("shopVersionUpdate".equals(action)) {// H5找native主动更新商城版本
            Log.i("shop", "H5发起更新：" + param);
            // A parameter P becomes {"version":P} for getVersionsFromJson. The kept versionJson is
            // what handler case 2 later writes to disk.
            versionJson = param;
            versionJson = "{\"version\":" + versionJson + "}";
            versionUtil.checkVersion(VersionUtil.getVersionsFromJson(versionJson));
        } else if ("stateChangeStart".equals(action)) {
            /**
             * WebView 进行页面切换
             * */
            updateVisibilityForUrl(param);
            backData = getAppInfoJson();
        } else if (action.equalsIgnoreCase("login_out")) {
            cancelPendingRequests(getActivity());
        } else if (action.equalsIgnoreCase("go_product_detail")) { // 跳转商品详情
            // The 300 ms here plus callJs's 100 ms means setProductId runs about 400 ms after the
            // request.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    String js = "setProductId('" + param + "')";
                    callJs(js);
                }
            }, 300);
        } else if (action.equals("paysuccess")) { // 支付结果
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadLocalPage("paysucced_index.html");
                    String js = "setOrderId('" + param + "')";
                    callJs(js);
                }
            }, 300);
        } else if (action.equals("pay")) {
            String orderStr = param;
            PayManager.payType(activity, PayManagerType.PayType_alipay, orderStr, new PayResultInteface() {
                @Override
                public void payResult(PayResult payResult) {
                    Log.i("pay", "支付结果:" + payResult.toString());
                    // The page receives payResult('{"success":true,"payType":N}'), where N is the
                    // PayType_alipay constant.
                    String jsDict = "{\"success\":" + payResult.isSuccess() + ",\"payType\":" + PayManagerType.PayType_alipay + "}";
                    String payr = "payResult('" + jsDict + "')";
                    callJs(payr);
                }

                ;
            });
        } else if (action.equals("wxpay")) { // 处理支付动作 Start
            // wxpay and yinLianPay both pass the charge string to Pingpp.createPayment, and
            // payAction records which one was started.
            payAction = action;
            Log.d("charge", param);
            Pingpp.createPayment(getActivity(), param);
        } else if (action.equals("yinLianPay")) {
            payAction = action;
            Log.d("charge", param);
            Pingpp.createPayment(getActivity(), param);
        } // 处理支付动作 End
        return backData;
    }

    private void selectImage() {
        showPhotoDialog();
    }

    /**
     * Success and error toasts behave the same: both hide the loading layer and show the text.
     */
    private void showSuccessToast(String param) {
        hideLoadingLayer();
        showTaskTip(param);
    }

    private void showErrorToast(String param) {
        hideLoadingLayer();
        showTaskTip(param);
    }

    /**
     * Carries the same fields as refreshUserInfo plus "envType":"0". For an anonymous user both
     * token fields are reset, but only newToken goes into the JSON. It also overwrites the shared
     * userId and newToken fields.
     */
    private String getAppInfoJson() {
        newToken = mValueDBService.findValue("newToken");
        userId = mValueDBService.findValue("uid");
        if (TextUtils.isEmpty(userId) || "-1000".equals(userId)) {
            userId = "-1000";
            token = "anonymous";
            newToken = "anonymous";
        }
        String jsonparam = "{\"uid\":" + userId + ",\"uuid\":\""
                + Const.getDeviceUUID(context) + "\",\"deviceType\":\"2\",\"sn\":\""
                + Const.getDeviceName() + "\",\"appver\":\""
                + Const.getAppVer(context) + "\",\"envType\":\"0\""
                + ",\"chr\":\"clt\"" + ",\"token\":\"" + newToken + "\"}";
        Log.i("isAppFun", "uid:" + userId);
        return jsonparam;
    }

    /**
     * 向H5同步APP信息
     */
    public void pushAppFunInfo() {
        // Loads immediately on the calling thread without callJs's delay; it runs on every page
        // load start and on every resume.
        webView.load("javascript:isAppFun('" + getAppInfoJson() + "')", "");
    }

    /**
     * 显示层 Loading
     */
    private void showLoadingLayer() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏层 Loading
     */
    private void hideLoadingLayer() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 是否要隐藏底部导航栏
     */
    private void updateVisibilityForUrl(String url) {
        Log.i("xWalkView url **** ", url);
        // The home route passes false, which shows the tab; any other route, including null, hides
        // it.
        if (url != null && (url.equals(homeUrl) || url.equals(HOME_TAG))) {
            setMainTabVisible(false);// 显示底部导航栏
        } else {
            setMainTabVisible(true);// 隐藏底部导航栏
        }
    }

    /**
     * 设置主 Tab 是否显示
     */
    public void setMainTabVisible(boolean isHidden) {

        // True means hidden: true sets GONE and false sets VISIBLE, and both act only inside
        // MainActivity_pt_new. The 1 ms post moves the change onto the handler's thread.
        if (isHidden) { // 隐藏主Tab

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (context instanceof MainActivity_pt_new) {
                        ((MainActivity_pt_new) context).setTabVisibility(View.GONE);
                    }
                }
            }, 1);

        } else { // 显示主Tab

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (context instanceof MainActivity_pt_new) {
                        ((MainActivity_pt_new) context).setTabVisibility(View.VISIBLE);
                    }
                }
            }, 1);

        }
    }

    private void openShopPage(String url) {
        // Home inside the main activity switches to tab 0. Anything else, including home outside
        // the main activity, opens ShopActivity with the address in the "url" extra.
        if (url != null && (url.equals(homeUrl) || url.equals(HOME_TAG)) && context instanceof MainActivity_pt_new) {
            ((MainActivity_pt_new) context).setCurrentTab(0);
        } else {
            Intent intent = new Intent(getActivity(), ShopActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Timers and visibility are paused here and resumed in onResume.
            webView.pauseTimers();
            webView.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
            // On resume the page gets fresh credentials and app info, picking up login changes
            // made while it was hidden.
            refreshUserInfo();// 同步用户信息
            pushAppFunInfo();// 同步APP版本
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }

        EventBus.getDefault().unregister(this);
    }

    public void showPhotoDialog(){
        // The dialog is built once and reused. Its content view and the three click listeners are
        // set again after each show().
        if (photoDialog ==null){
            photoDialog = new AlertDialog.Builder(context).create();
        }
        photoDialog.show();
        dialogWindow = photoDialog.getWindow();

        dialogWindow.setContentView(R.layout.dialog_take_photo);
        dialogWindow.findViewById(R.id.tv_photo).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_album).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_cancle).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to the dismiss below, so the dialog closes after any choice,
        // including cancel.
        switch (v.getId()) {
            case R.id.tv_photo:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to a timestamped file at the external storage root. The camera
                // receives its URI as EXTRA_OUTPUT, so photoPath already names the result when
                // onActivityResult arrives.
                photoPath = android.os.Environment.getExternalStorageDirectory()+ "/" + Const.getCurrentTime() + ".jpg";

                try {
                    File mPhotoFile = new File(photoPath);
                    //如果存储照片的目录不存在就创建
                    if (!mPhotoFile.getParentFile().exists()) {
                        mPhotoFile.getParentFile().mkdirs();
                    }
                    //如果照片文件不存在就创建
                    if (!mPhotoFile.exists()) {
                        mPhotoFile.createNewFile();
                    }
                    //根据照片文件创建Uri，并将其设置为拍照后的输出路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));


                    // onActivityResult branches on this field rather than on the requestCode it
                    // receives.
                    pendingRequestCode = 258;
                    startActivityForResult(intent, 258);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast("拍照失败");
                }


                break;

            case R.id.tv_album:
                pendingRequestCode = 257;
                Intent in = new Intent(Intent.ACTION_GET_CONTENT);
                in.setType("image/*");
                startActivityForResult(in, 257);
                break;

            case R.id.tv_cancle: // 取消
                break;

            default:
                break;
        }
        if (photoDialog != null && photoDialog.isShowing()){
            photoDialog.dismiss();
        }
    }

    private String payAction = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result returns before the reset, so pendingRequestCode keeps its value until
        // the next OK result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (pendingRequestCode == 257) {
            // The album result's content URI is turned into a file path; a null path is reported
            // by uploadSelectedImage.
            Uri uri = data.getData();
            photoPath = BitmapUtil.uri2StringPath(context, uri);
            uploadSelectedImage();

        } else if (pendingRequestCode == 258) {
            uploadSelectedImage();
        }
        pendingRequestCode = -1;
    }

    private void uploadSelectedImage() {
        if (TextUtils.isEmpty(photoPath)) {
            Toast("图片选择失败");
        } else {
            showLoadDialog();

            // An image with a degree above 0 is decoded and re-saved as JPEG, and photoPath is
            // replaced with the new file before upload.
            int degree = BitmapUtil.readImgDegree(photoPath);
            if (degree > 0) {
                Bitmap bitmap = BitmapUtil.getBitmapByUrl(photoPath);
                photoPath = BitmapUtil.saveBitmapAsJpeg(bitmap,context);
            }


            // The upload runs as an AsyncTask with the current newToken and userId, and its
            // outcome arrives in onUploadFileForShopAsyncResult.
            UploadFileForShopAsyncTask task = new UploadFileForShopAsyncTask(
                    0, newToken, userId, this);
            task.execute(new File(photoPath));
        }
    }

    private void sendImageToWeb(String imageUrl) {
        // The page receives getImageFromAndroid('{"image":"<url>"}').
        String imageStr = "{\"image\":\"" + imageUrl + "\"}";
        String getImageFunc = "getImageFromAndroid('" + imageStr + "')";
        callJs(getImageFunc);
    }

    public void onEventMainThread(ShopParamEvent event){
        String param = event.getParam();
        // This local destPath shadows the field. The event's param is appended to it directly,
        // without the "shop/" segment that loadShopPage adds.
        String destPath = CacheUtil.getDestPath(getActivity());
        if (!TextUtils.isEmpty(destPath)){
            String urlTemp = "file://" + destPath + param ;
            HandlerH5Utils.loadUrl(urlTemp,getActivity(),webView);
        }

    }

    @Override
    public void onUploadFileForShopAsyncResult(int position, final String picUrl) {

        if (TextUtils.isEmpty(picUrl)) {
            Toast("图片上传失败");
            hideLoadDialog();
        } else {
            // A successful upload reaches the page after 4000 ms, and the load dialog stays up
            // until then; a failure closes it at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendImageToWeb(picUrl);
                    hideLoadDialog();
                }
            },4000);

        }
    }
}
