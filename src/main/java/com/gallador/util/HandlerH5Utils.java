/*
 * Bridges the H5 shop pages in Crosswalk XWalkView instances and the native app, and keeps the
 * page bundle up to date. Pages send "native-call:" strings through the NativeInterface object
 * into handlerJsData, which parses them, acts, and answers through the jsOnSuccessCallBack and
 * jsOnFailCallBack helpers. Those helpers load "javascript:" URLs into the view on the UI thread.
 * Work that finishes later, such as login, payment, share or nav bar changes, keeps its callId and
 * view in static fields until the result comes back. checkUpdate and startUpdateShop compare a
 * stored manifest with the server's, download changed files into a directory named by version, and
 * repoint IndexDir to that directory.
 */
package com.gallador.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.auth.AccessGuard;
import com.welletix.jkysbase.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.data.SharePojo;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.PreferenceUtil;
import com.lanvavio.bll.activity.ShopActivityNew;
import com.gallador.model.CallBackData;
import com.gallador.model.ShopForceUpDateEvent;
import com.gallador.model.ShopNavBarEvent;
import com.lanvavio.bll.pay.PayResultInteface;
import com.lanvavio.bll.pay.PayManagerType;
import com.lanvavio.bll.pay.PayManager;
import com.lanvavio.bll.pay.PayResult;
import com.ixrelor.area_patient.area_share.ShareUtil;
import com.ixrelor.base.BaseActivity;
import android.util.Log;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;
import com.pingplusplus.android.Pingpp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/**
 * 处理 js 和 native 相互调用的逻辑
 */
public class HandlerH5Utils {
    public static final String APP_FILE_URL = "cn.daltevik.wentang";

    /**
     * Built-in manifest in the same shape startUpdateShop reads from the server: an integer
     * version, a requestPath base for downloads, a forceUpdate flag, and a files object that maps
     * each file name to its expected digest. It is stored on first run, so the first update check
     * has a baseline version of 1 to compare against.
     */
    private static final String locationJSONStr = "{\n" +
            "\"version\": 1,\n" +
            "\"requestPath\": \"http://static.mall.example/mall-h5/build/www/shop\",\n" +
            "\"forceUpdate\": true,\n" +
            "\"files\": {\n" +
            "\"03295a4d4e254b4ee502aaf4046af27c.png\": \"03295a4d4e254b4ee502aaf4046af27c\",\n" +
            "\"app.css\": \"430fae33463f5d53e1df718f27accacd\",\n" +
            "\"app.js\": \"7dc61f226befcb392cf99d7765fe06ff\",\n" +
            "\"b01eea4b651d8f9eb243193d2da5856a.jpg\": \"b01eea4b651d8f9eb243193d2da5856a\",\n" +
            "\"index.html\": \"6f0eec2b4753697ab72723f11b227a8b\",\n" +
            "\"vendors.js\": \"35fa697726eb6377a0558395fc0302af\"\n" +
            "}\n" +
            "}";

    /**
     * Host suffix that decides, in handleRedirect, whether an http link stays inside the view. A
     * host such as "m.mall.example" matches, but a bare "mall.example" does not, because the test
     * includes the leading dot.
     */
    public static final String INTERNAL_URL = ".mall.example";

    /**
     * Default value passed to PreferenceUtil.get, so a returned "NotFound" means the key has never
     * been written.
     */
    public static final String NOT_FOUND = "NotFound";

    public static boolean setUserInfoFlag = false;


    /**
     * View that should receive the reply to the most recent callLogin or openShare request. Each
     * new request overwrites it.
     */
    public static XWalkView currentXwalkViewNormal;// 当前普通的 XWalkView

    public static XWalkView currentNavBarXwalkView;// 当前 NavBar 的 XWalkView

    /**
     * callId, view and raw param of the last showNavBar or hideNavBar request. The posted event is
     * built from an int only, so whoever handles it has to read these fields.
     */
    public static String currentNavBarCallId = "";
    // 当前的CallId 的保存

    public static String currentNavBarParam = "";
    // js 传递的 NavBar 参数

    public static String NavBarTitle = "";

    /**
     * Each pending-callback id holds only the latest request of its kind. A second login, share or
     * payment before the first completes replaces the earlier id, and the earlier caller gets no
     * answer from these fields.
     */
    public static String currentLoginCallId = "";
    // 当前的CallId 的保存
    public static String currentShareCallId = "";
    // 当前的分享回调id
    public static String currentPayCallId = "";
    // 当前支付的回调id

    public static XWalkView currentPayXwalkView;
    // 保存的支付xwalkView 对象
    public static String currentPayAction;
    // 当前支付的方法名

    public static String PageToUrl = "pageToUrl";

    public static String IndexDir = "file:///android_asset/" + "build/www/shop";

    /**
     * Views that receive the broadcast fire* events. A view stays in this list until
     * removexWalkview is called for it.
     */
    private static List<XWalkView> xWalkViews = new LinkedList<>();

    /**
     * Volley queue created lazily by the first update check that reaches the network, then reused.
     */
    private static RequestQueue mQueue;

    /**
     * Guard so that only one update runs at a time. Every exit path of checkUpdate and
     * startUpdateShop must reset it to false, or later checks are skipped until the process
     * restarts.
     */
    public static boolean isUpDating = false;

    /**
     * Asset-relative folder of the packaged shop bundle. It is used to list and open the files of
     * the first update and to build the default index URL.
     */
    public static final String SHOP_ASSEST_FILE_PATH = "build/www/shop";

    /**
     * XWalkView 的基础配置
     */
    public static void initXWalkViewConfig(Activity activity) {
        // These are global Crosswalk preferences, so they apply to every XWalkView, and this call
        // needs to run before any view is configured.
        XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, false);
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);

        // Seeds the stored manifest only when none exists yet, so a manifest already written by an
        // update is never overwritten here.
        String locationVJson = (String) PreferenceUtil.get(activity, "Key_ShopVersionJson_Tarn", NOT_FOUND);
        if (NOT_FOUND.equals(locationVJson)) {
            PreferenceUtil.put(activity, "Key_ShopVersionJson_Tarn", locationJSONStr);
        }
        // Picks the latest updated bundle directory if one has been recorded, otherwise the
        // packaged asset path.
        IndexDir = getUrlIndex(activity);
    }

    /**
     * 初始化XWalkView的基础配置
     *
     * @param mProcessRl 进度条的视图
     */

    @JavascriptInterface
    public static void initXWalkView(final XWalkView xWalkView, final BaseActivity activity, RelativeLayout mProcessRl) {

        // The anonymous callback closes over this particular view and activity, so each view's
        // calls are answered on that same view.
        JavaScriptInterface handlerJs = new JavaScriptInterface(new JavaScriptInterfaceInterface() {

            @Override
            public String jsCallAppMethod(String data) {
                Log.d("Tarn-jsCallAppMethod: ", " " + data);
                handlerJsData(data, activity, xWalkView);
                // The direct return value is always empty. Results reach the page only through the
                // asynchronous javascript callbacks.
                return "";
            }
        });

        // Pages reach the bridge through the global name NativeInterface, which must match what
        // the H5 code calls.
        xWalkView.addJavascriptInterface(handlerJs, "NativeInterface");
        xWalkView.setResourceClient(new LanvavioResourceClient(xWalkView));
        xWalkView.setUIClient(new LanvavioUIClient(xWalkView, mProcessRl, activity));
        // 设置useAgent
        xWalkView.setUserAgentString("tangyi; Mozilla/5.0 (Linux; Android " + Const.OS_VER + "; " + Const.DEVICE_NAME + " Build/" + Build.BRAND + " "
                + Const.DEVICE_NAME + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Crosswalk/14.43.343.25 Mobile Safari/537.36");
    }

    /**
     * Registers a view for the fireAll* broadcasts. Pair each call with removexWalkview when the
     * view is destroyed.
     */
    public static void addxWalkview(XWalkView xWalkView) {
        xWalkViews.add(xWalkView);
    }

    public static void removexWalkview(XWalkView xWalkView) {
        xWalkViews.remove(xWalkView);
    }

    /**
     * Sends the current user info to every registered view. Each call is queued separately on that
     * view's activity UI thread.
     */
    public static void fireAllxWalkviewSetUserInfo(Activity activity) {
        for (XWalkView xWalkView : xWalkViews) {
            fireSetUserInfo(activity, xWalkView);
        }
    }

    public static void fireAllxWalkviewLoginOut(Activity activity) {
        for (XWalkView xwalkView : xWalkViews) {
            fireLoginOut(activity, xwalkView);
        }
    }

    public static void fireAllxWalkviewLogin(Activity activity) {
        for (XWalkView xwalkview : xWalkViews) {
            fireLogin(activity, xwalkview);
        }
    }

    /**
     * 功能描述：处理js的调用 data 格式：native-call:callId$...$action$param
     * native-call:是否是js native约定请求 calls[2]:native 调用handle的方法名称 calls[3]:参数
     */
    public static void handlerJsData(String data, final BaseActivity activity, final XWalkView xWalkView) {
        try {
            // Leading and trailing whitespace is trimmed first, so the "native-call:" prefix must
            // then be at index 0. Any other string is ignored without a reply.
            String dataTrim = data.trim();
            if (dataTrim.indexOf("native-call:") == 0) {
                final String[] calls = dataTrim.split("\\$", 4);// 数组通过 $
                // 分割参数信息

                for (int i = 0; i < calls.length; i++) {
                    Log.d("Tarn-calls: ", calls[i] + "");
                }
                // Missing parts stay as empty strings. A message with fewer than three parts
                // therefore has an empty action and matches no case.
                String callId = "";// 回调id

                String action = ""; // 执行的方法

                String param = ""; // 参数
                if (calls.length > 0) {
                    // Only the first occurrence of the prefix is removed, leaving the callId that
                    // the page uses to match our reply to its pending call.
                    callId = calls[0].replaceFirst("native-call:", "");// 调用者的标识

                }

                if (calls.length > 2) {
                    action = calls[2];
                }

                if (calls.length > 3) {
                    param = calls[3];// 方法执行参数

                }

                Log.d("Tarn-action", " " + action + ", " + param + ", " + callId);

                // Only logs the history size. It is posted to the UI thread like every other
                // XWalkView access in this class.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("history", "  " + xWalkView.getNavigationHistory().size());
                    }
                });

                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        // Accepted, but no work is done and no callback is sent.
                        case "openMall":

                            break;
                        // Success is queued before the new screen starts, so the page hears back
                        // even though focus moves to ShopActivityNew, which receives param under
                        // the "pageToUrl" extra.
                        case "open": // 打开新的窗口
                            jsOnSuccessCallBack(callId, activity, xWalkView);
                            // 首先回调Success
                            Intent intent = new Intent(activity, ShopActivityNew.class);
                            intent.putExtra(PageToUrl, param);
                            activity.startActivity(intent);
                            break;

                        // Success is reported before the redirect is processed, so the page is
                        // told it worked even when handleRedirect ignores an unknown scheme.
                        case "redirect": // 重定向

                            jsOnSuccessCallBack(callId, activity, xWalkView);
                            handleRedirect(param, activity, xWalkView);

                            break;

                        // Both the back navigation and the callback are posted to the UI thread in
                        // this order, so the back step is queued ahead of the reply.
                        case "callNativeBack": // 调用原生的返回键
                            callNativeBack(activity, xWalkView);

                            jsOnSuccessCallBack(callId, activity, xWalkView);
                            break;

                        case "closeBrowser": // 关闭当前页面
                            jsOnSuccessCallBack(callId, activity, xWalkView);
                            activity.finish();
                            break;

                        // No reply is sent here. The callId, action and view are parked until
                        // HandlerPayResult receives the payment activity's result.
                        case "wxpay": // wxpay

                            currentPayCallId = callId;
                            currentPayAction = action;
                            currentPayXwalkView = xWalkView;

                            // param is passed through unchanged as the charge data for
                            // Pingpp.createPayment.
                            Pingpp.createPayment(activity, param);
                            break;

                        // Same parking pattern as wxpay. Both share the same three static fields,
                        // so only one payment can be in flight.
                        case "yinLianPay": // 银联支付

                            currentPayCallId = callId;
                            currentPayAction = action;
                            currentPayXwalkView = xWalkView;

                            Pingpp.createPayment(activity, param);
                            break;


                        case "test": // 测试

                            jsOnSuccessCallBack(callId, activity, xWalkView);

                            break;

                        // The result comes back through PayManager's callback, which is why local
                        // final copies of param and callId are taken for the inner class.
                        case "aliPay": // 支付宝支付
                            final String orderStr = param;
                            final String callIdTemp = callId;

                            PayManager.payType(activity, PayManagerType.PayType_alipay, orderStr, new PayResultInteface() {
                                @Override
                                public void payResult(PayResult result) {
                                    Log.d("pay", "支付结果:" + result.toString());
                                    String jsDict = "{\"success\":" + result.getResultStatus() + ",\"payType\":" + PayManagerType.PayType_alipay + "}";
                                    String s = "payResult('" + jsDict + "')";
                                    // Status "9000" is answered as success with data "success",
                                    // "6001" as a failure with data "cancel", and any other status
                                    // as a failure with data "fail".
                                    if ("9000".equals(result.getResultStatus())) {
                                        jsOnSuccessCallBack(callIdTemp, activity, xWalkView, "success");
                                    } else if ("6001".equals(result.getResultStatus())) {
                                        jsOnFailCallBack(callIdTemp, activity, xWalkView, "cancel");
                                    } else {
                                        jsOnFailCallBack(callIdTemp, activity, xWalkView, "fail");
                                    }
                                }
                            });

                            break;

                        // No reply is sent here. The id and view are kept in currentLoginCallId
                        // and currentXwalkViewNormal for whoever answers after the login flow.
                        case "callLogin": // 调用登录接口
                            currentLoginCallId = callId;
                            currentXwalkViewNormal = xWalkView;
                            AccessGuard.getInstance().startLogin(activity);

                            break;

                        case "callLogout": // 调用注销接口

                            // Replies with the same getUserInfo payload either way. Whether the
                            // user is logged in according to AccessGuard chooses only success or
                            // failure.
                            if (AccessGuard.getInstance().isLogin()) {
                                jsOnSuccessCallBack(callId, activity, xWalkView, getUserInfo(activity));
                            } else {
                                jsOnFailCallBack(callId, activity, xWalkView, getUserInfo(activity));
                            }
                            break;

                        // Puts param on the clipboard as plain text with the label "text", then
                        // confirms.
                        case "copyWord": // 复制字符串

                            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("text", param);
                            clipboardManager.setPrimaryClip(clipData);
                            jsOnSuccessCallBack(callId, activity, xWalkView);

                            break;

                        // The callId is stored for the share result. handleShare itself sends no
                        // callback, including when param does not parse.
                        case "openShare": // 开启分享
                            currentShareCallId = callId;
                            currentXwalkViewNormal = xWalkView;
                            handleShare(param, activity, xWalkView);
                            break;

                        // Unlike most actions, this one does not wrap the data in CallBackData.
                        // The raw user info JSON is passed as the second argument.
                        case "asyncGetUserInfo": // 获取userInfo
                            String userInfo = getUserInfo(activity);
                            asyUserCallBack(callId, activity, xWalkView, userInfo);

                            break;

                        // The two nav bar actions differ only in the int passed to
                        // ShopNavBarEvent. The event is delivered through EventBus's default bus.
                        case "showNavBar": // 显示NavBar

                            currentNavBarCallId = callId;
                            currentNavBarXwalkView = xWalkView;
                            currentNavBarParam = param;
                            EventBus.getDefault().post(new ShopNavBarEvent(11111));
                            break;
                        case "hideNavBar": // 隐藏NavBar
                            currentNavBarCallId = callId;
                            currentNavBarXwalkView = xWalkView;
                            currentNavBarParam = param;

                            EventBus.getDefault().post(new ShopNavBarEvent(10000));
                            break;

                        case "showTabBar":

                            // Replies with failure, and a message saying the current screen is not
                            // the main screen, when the activity is not a MainActivity_pt_new.
                            if (showOrHideTabBar(activity, xWalkView, callId, View.VISIBLE)) {
                                jsOnSuccessCallBack(callId, activity, xWalkView);
                            } else
                                jsOnFailCallBack(callId, activity, xWalkView, "当前界面不在MainActivity中，不允许修改Main的View");


                            break;
                        case "hideTabBar":

                            if (showOrHideTabBar(activity, xWalkView, callId, View.GONE)) {
                                jsOnSuccessCallBack(callId, activity, xWalkView);
                            } else
                                jsOnFailCallBack(callId, activity, xWalkView, "当前界面不在MainActivity中，不允许修改Main的View");

                            break;
                        // Unknown actions are ignored, and the page is not told that nothing
                        // happened.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while parsing or dispatching is printed and swallowed, so the page
            // gets no callback for that call.
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏或显示native TabBar，当前界面不是MainActivity_pt_new时返回false
     */
    private static boolean showOrHideTabBar(final Activity activity, XWalkView xWalkView, final String callId, final int visible) {
        boolean isHandlerSuccess = false;

        // Only MainActivity_pt_new has a tab bar this code can change. For any other activity
        // nothing is posted and the method returns false.
        if (activity instanceof MainActivity_pt_new) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity_pt_new merchantPortalActivity = (MainActivity_pt_new) activity;
                    merchantPortalActivity.setTabBarVisibility(visible);
                }
            });
            // True means the change was queued, not applied. The visibility changes when the
            // posted runnable runs.
            isHandlerSuccess = true;
        }
        return isHandlerSuccess;
    }

    /**
     * 跳转。 hybird://shop : 跳转到本地h5  native:// ：跳转到原生页面  http 跳转网页
     */
    public static void handleRedirect(String param, BaseActivity activity, XWalkView xWalkView) {
        if (!TextUtils.isEmpty(param)) {
            if (param.startsWith("hybird")) {// 程序自己内部

                String tParam = param.replaceFirst("hybird://", "");// 去除hybird://

                if (tParam.startsWith("shop")) {// 如果头部包含shop 本地内部跳转
                    String ttParam = tParam.replaceFirst("shop", "");// 去除shop，拼接到IndexDir
                    String redirUrl = IndexDir + ttParam;
                    loadUrl(redirUrl, activity, xWalkView);

                }
            } else if (param.startsWith("native")) {
                String tParam = param.replaceFirst("native://", "");// 去除native://
                String[] splits = tParam.split(":");
                if (splits.length > 0) {
                    // Pattern.quote keeps regex characters in the target name literal. With no
                    // colon in tParam, nothing is removed and subParam equals the whole target.
                    String subParam = tParam.replaceFirst(Pattern.quote(splits[0] + ":"), "");
                    IntentUtil.startIntent(splits[0], activity, subParam);
                }

            } else if (param.startsWith("http")) {// http 本身传递进来的值
                // Uri.getHost returns null for strings it cannot read as having a host. The null
                // check sends those to the system browser instead of failing.
                String host = Uri.parse(param).getHost();
                if (host != null && host.endsWith(INTERNAL_URL)) {
                    loadUrl(param, activity, xWalkView);
                } else {// 外部网页交给系统浏览器打开
                    // External links open in whatever app handles ACTION_VIEW, and the current
                    // page stays where it is.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));
                }
            }
        }
    }

    /**
     * js 执行成功的回调，callId 用于区分是哪个回调者的Sailer.onSuccess
     *
     * @param callId     唯一标识回调者
     */
    public static void jsOnSuccessCallBack(String callId, Activity activity, XWalkView xWalkView) {
        // Overload for actions with no result. It passes an empty Object as the data payload.
        jsOnSuccessCallBack(callId, activity, xWalkView, new Object());
    }

    /**
     * Builds a CallBackData with code "0000", serializes it with Gson on the calling thread, and
     * posts only the javascript load to the UI thread.
     */
    public static <T> void jsOnSuccessCallBack(final String callId, final Activity activity, final XWalkView xWalkView, T data) {
        CallBackData<T> callBackData = new CallBackData<>();
        callBackData.setReturnMsg("调用成功");
        callBackData.setReturnCode("0000");
        callBackData.setData(data);
        final String dataJson = GsonUtil.gson.toJson(callBackData);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The JSON is embedded as a single-quoted string, so the page receives it as text
                // to parse, as in Lanvavio.onSuccess('abc','{...}').
                String jsCodeFun = "javascript:Lanvavio.onSuccess('" + callId + "'," + "'" + dataJson + "')";
                xWalkView.load(jsCodeFun, "");
            }
        });

    }

    /**
     * 功能描述：登录js回调，登录的回调返回参数不同于其他的回调
     *
     * @param callId    唯一标识回调者
     */

    public static <T> void jsOnSuccessCallBackLogin(final String callId, final Activity activity, final XWalkView xWalkView, T data) {
        CallBackData<T> callBackData = new CallBackData<>();
        callBackData.setReturnMsg("调用成功");
        callBackData.setReturnCode("0000");
        callBackData.setData(data);
        final String dataJson = GsonUtil.gson.toJson(callBackData);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Here the JSON is inserted without quotes, so the page receives a ready object
                // literal instead of a string.
                String jsCodeFun = "javascript:Lanvavio.onSuccess('" + callId + "'," + dataJson + ")";
                xWalkView.load(jsCodeFun, "");
            }
        });

    }

    /**
     * 功能描述：回调user信息
     */

    public static void asyUserCallBack(final String callId, final Activity activity, final XWalkView xWalkView, final String asyUserInfo) {
        // Sends the user info string as-is inside single quotes, with no CallBackData wrapper and
        // no return code.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String jsCodeFun = "javascript:Lanvavio.onSuccess('" + callId + "','" + asyUserInfo + "')";
                xWalkView.load(jsCodeFun, "");
            }
        });
    }

    /**
     * 功能描述：js 执行失败的回调
     */
    public static void jsOnFailCallBack(final String callId, final Activity activity, final XWalkView xWalkView) {
        // Overload for failures with no detail. It sends an empty Object as the data.
        jsOnFailCallBack(callId, activity, xWalkView, new Object());
    }

    /**
     * Mirror of jsOnSuccessCallBack with code "1111" and the failure message. The page routes it
     * to Lanvavio.onFail.
     */
    public static <T> void jsOnFailCallBack(final String callId, final Activity activity, final XWalkView xWalkView, T data) {
        CallBackData<T> callBackData = new CallBackData<>();
        callBackData.setReturnMsg("调用失败");
        callBackData.setReturnCode("1111");
        callBackData.setData(data);
        final String dataJson = GsonUtil.gson.toJson(callBackData);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String jsCodeFun = "javascript:Lanvavio.onFail('" + callId + "','" + dataJson + "')";
                xWalkView.load(jsCodeFun, "");
            }
        });
    }

    /**
     * 调用原生的返回：能后退则后退，否则关闭页面
     */

    public static void callNativeBack(final Activity activity, final XWalkView xWalkView) {
        // Runs on the UI thread because it reads and changes the view's navigation history.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XWalkNavigationHistory history = xWalkView.getNavigationHistory();

                if (history != null) {
                    // One step back within the page history when possible. Otherwise, including
                    // when there is no history object, the whole activity is finished.
                    if (history.canGoBack()) {
                        history.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                        Log.d("history", "  " + history.size());
                    } else
                        activity.finish();
                } else
                    activity.finish();


                android.util.Log.i("******", "main keyDownxWalkviewFinish");
            }
        });
    }

    /**
     * 功能描述：调用js中的方法
     */
    public static void callJsFunc(final String func, final Activity activity, final XWalkView xWalkView) {
        // func is prefixed with "javascript:" and loaded into the view, so it must be a complete
        // JavaScript expression.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                xWalkView.load("javascript:" + func, "");
            }
        });
    }

    /**
     * 功能描述：在主线程加载地址
     */

    public static void loadUrl(final String param, final Activity activity, final XWalkView xWalkView) {
        // Loads any URL, including file URLs under IndexDir, on the UI thread. Calls from the JS
        // bridge thread rely on this hop.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                xWalkView.load(param, "");
            }
        });
    }

    /**
     * 功能描述：处理分享的操作
     */
    public static void handleShare(final String param, final Activity activity, final XWalkView xWalkView) {
        // Parsing and share construction both run on the UI thread, because ShareUtil is built
        // with the activity and shares from the view.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Type type = new TypeToken<SharePojo>() {
                }.getType();
                SharePojo sharePojo;
                try {
                    // Malformed JSON throws and ends the share silently. A JSON null literal gives
                    // a null sharePojo, which skips all three branches below.
                    sharePojo = (SharePojo) GsonUtil.gson.fromJson(param, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                ShareUtil shareUtil = null;

                // Constructor choice goes by priority: inline imageData first, then imageUrl, then
                // a text-only share with link, title and content.
                if (sharePojo != null && !StringUtils.isEmpty(sharePojo.getImageData())) {
                    shareUtil = new ShareUtil(activity, sharePojo.getLink(), sharePojo.getTitle(),
                            sharePojo.getContent(), sharePojo.getImageData());
                } else if (sharePojo != null && !StringUtils.isEmpty(sharePojo.getImageUrl())) {
                    shareUtil = new ShareUtil(activity, sharePojo.getLink(), sharePojo.getTitle(),
                            sharePojo.getContent(), sharePojo.getImageUrl());
                } else if (sharePojo != null) {
                    shareUtil = new ShareUtil(activity, sharePojo.getLink(), sharePojo.getTitle(),
                            sharePojo.getContent());
                }

                if (shareUtil != null) {
                    // The event tag includes the whole raw param, so the tag differs for every
                    // distinct share payload.
                    shareUtil.setEventTag("event-banner-share-" + param + "-");
                    shareUtil.share(xWalkView);
                }
            }
        });
    }

    /**
     * 功能描述：js fire 事件setUserInfo
     */

    public static void fireSetUserInfo(Activity activity, XWalkView xWalkView) {
        // Fires the setUserInfo event on the page's Lanvavio object with the same payload that
        // asyncGetUserInfo returns.
        String userInfoJson = getUserInfo(activity);
        String fireUserInfoFun = "Lanvavio.fire('setUserInfo','" + userInfoJson + "')";
        callJsFunc(fireUserInfoFun, activity, xWalkView);
    }

    /**
     * Builds the user info JSON by string concatenation from the key-value store and device
     * constants.
     */
    public static String getUserInfo(Activity activity) {
        KeyValueDBService mValueDBService = KeyValueDBService.getInstance();

        String newToken = mValueDBService.findValue("newToken");
        String uid = mValueDBService.findValue("uid");

        // A missing or "-1000" uid means logged out. The token is then cleared so a stale token is
        // never sent with the guest uid.
        if (TextUtils.isEmpty(uid) || "-1000".equals(uid)) {
            uid = "-1000";
            newToken = "";
        }

        String activityStr;
        // Tells the page which screen hosts it. It is "Main" for MainActivity_pt_new and the
        // simple class name otherwise, for example "ShopActivityNew".
        if (activity instanceof MainActivity_pt_new) {
            activityStr = "Main";
        } else
            activityStr = activity.getClass().getSimpleName() + "";

        // uid is written unquoted, as a JSON number, and every other field is quoted. With uid
        // "42" and token "t" the result is {"uid":42,...,"token":"t",...,"inApp":"true"}.
        String userInfoJson = "{\"uid\":" + uid + ",\"uuid\":\"" + Const.getDeviceUUID(activity)
                + "\",\"envType\":\"0\",\"sn\":\"" + Const.getDeviceName()
                + "\",\"appver\":\"" + Const.getAppVer(activity)
                + "\",\"chr\":\"clt\",\"token\":\"" + newToken
                + "\",\"activity\":\"" + activityStr
                + "\",\"inApp\":\"true\"}";
        return userInfoJson;
    }

    /**
     * 功能描述：js fire 事件logout
     */

    public static void fireLoginOut(Activity activity, XWalkView xWalkView) {
        String userInfoJson = getUserInfo(activity);
        // The logout and login events, and fireReady, go through the page's Sailer object rather
        // than Lanvavio, so both globals must exist on the page.
        String fireLogoutFun = "Sailer.fire('logout','" + userInfoJson + "')";
        callJsFunc(fireLogoutFun, activity, xWalkView);
    }

    /**
     * 功能描述：js fire 事件login
     */

    public static void fireLogin(Activity activity, XWalkView xWalkView) {
        String userInfoJson = getUserInfo(activity);
        String fireLogoutFun = "Sailer.fire('login','" + userInfoJson + "')";
        callJsFunc(fireLogoutFun, activity, xWalkView);
    }

    /**
     * 功能描述：js fire 事件ready
     */

    public static void fireReady(Activity activity, XWalkView xWalkView) {
        // Takes no payload. It only tells the page that the native side is ready.
        String fireLogoutFun = "Sailer.fire('ready')";
        callJsFunc(fireLogoutFun, activity, xWalkView);
    }

    /**
     * 功能描述：处理支付返回的数据，requestCode 为支付请求时返回true
     *
     * @param resultCode  Activity.RESULT_OK 时回调js
     * @param data        pay_result 结果码；error_msg 错误信息；extra_msg 第三方返回的附加结果
     */
    public static boolean HandlerPayResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // The return value only says whether the result belongs to Pingpp (true), so the caller
        // can stop handling it. It does not report whether the payment succeeded.
        boolean success = false;
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            success = true;
            // Results other than RESULT_OK send nothing to the page, and the pending payment
            // fields keep their values.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result"); // 结果码
                String errorMsg = data.getExtras().getString("error_msg");// 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");// 第三方返回的附加结果

                // A reply needs both a parked view and a callId. Without them the result is read
                // and then dropped.
                if (currentPayXwalkView != null && (!StringUtils.isEmpty(currentPayCallId))) {

                    // Only the exact pay_result "success" counts as success. Every other value,
                    // such as a cancel or an error string, goes to onFail with that value as data.
                    if ("success".equals(result))
                        HandlerH5Utils.jsOnSuccessCallBack(currentPayCallId, activity, currentPayXwalkView, result);
                    else
                        HandlerH5Utils.jsOnFailCallBack(currentPayCallId, activity, currentPayXwalkView, result);
                    // Clearing the fields after the reply means a repeated result cannot answer
                    // the same callId twice.
                    currentPayAction = null;
                    currentPayCallId = null;
                    currentPayXwalkView = null;
                }
            }
        }
        return success;
    }

    /**
     * 功能描述：通知js支付结果
     */

    public static void setPay(String result, String payAction, Activity activity) {
        // Builds a payResult call whose argument is a quoted JSON string holding the result and
        // the payType, and sends it to the parked payment view.
        String jsDict = "{\"result\":\"" + result + "\",\"payType\":\"" + payAction + "\"}";
        String payr = "payResult('" + jsDict + "')";
        callJsFunc(payr, activity, currentPayXwalkView);
    }

    /**
     * 程序升级检测与逻辑处理
     */
    public static void checkUpdate(final Activity activity) {
        // A check made while another update is running returns at once without queuing anything.
        if (!isUpDating) {

            isUpDating = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preferences are read on a background thread. locationVJson is final so the
                    // Volley listener can pass it on to startUpdateShop.
                    final String locationVJson = (String) PreferenceUtil.get(activity, "Key_ShopVersionJson_Tarn", NOT_FOUND);
                    // With no stored manifest, this check only seeds the built-in one and stops.
                    // The next call does the real comparison.
                    if (NOT_FOUND.equals(locationVJson)) {

                        PreferenceUtil.put(activity, "Key_ShopVersionJson_Tarn", locationJSONStr);
                        isUpDating = false;

                    } else {
                        // 异步获取服务器端文件的清单

                        if (null == mQueue)
                            mQueue = Volley.newRequestQueue(activity);
                        // The server manifest is fetched over HTTPS. Its requestPath field, not
                        // this URL, decides where files are downloaded from.
                        String requestJsonURL = "https://static.mall.example/mall-h5/build/www/shop/config.json";

                        // Volley delivers onResponse on the main thread, which is why
                        // startUpdateShop starts its own thread for the file work.
                        final StringRequest stringRequest = new StringRequest(Request.Method.GET, requestJsonURL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("DownLoadTarn", "获取到服务器的文件清单--" + response + "--");
                                // 服务器上面的version 和本地持久化的version 进行对比，找出需要更新的文件

                                startUpdateShop(activity, response, locationVJson);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("DownLoadTarn", "没有网络，或者服务器挂了，网络获取Json出错!，等待用户重试。。。");
                                // The guard is released on network failure so that a later
                                // checkUpdate can retry.
                                isUpDating = false;
                            }
                        });
                        // Adding the request returns immediately. isUpDating stays true until the
                        // response or the error listener resets it.
                        mQueue.add(stringRequest);
                    }
                }
            }).start();
        }
    }

    /**
     * 程序升级处理
     */
    private static void startUpdateShop(final Activity activity, final String response, final String locationVJson) {

        // Runs downloads, hashing and copying off the main thread. It always ends by resetting
        // isUpDating or returning early after resetting it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so each catch block can decide whether to post the
                // forced-update event.
                boolean forceUpdate = false;
                try {
                        /*
                         * 获取JSON 对象
                         */
                    JSONObject remoteJsonOb = new JSONObject(response);
                    int remoteVcode = remoteJsonOb.getInt("version");
                    forceUpdate = remoteJsonOb.optBoolean("forceUpdate",false);
                    JSONObject locationJsonOb = new JSONObject(locationVJson);
                    int locationVcode = locationJsonOb.getInt("version");
                    // Only a strictly newer remote version triggers work. An equal or older
                    // version just releases the guard.
                    if (locationVcode < remoteVcode) {// 更新

                        // Event 100 is posted before any download starts, and only for forced
                        // updates.
                        if (forceUpdate) {
                            EventBus.getDefault().post(new ShopForceUpDateEvent(100));
                        }

                        String requestPath = remoteJsonOb.getString("requestPath");
                        String filesJsonStr = remoteJsonOb.getString("files");
                        int fileCount = 0;
                        Map<String, String> locationFileMap = new HashMap<>();
                        // The update counter decides where the current files live. At 0 they are
                        // the packaged assets. Above 0 they are the directory named after the
                        // stored version.
                        int updateTimes = (Integer) PreferenceUtil.get(activity, "Key_UpDateTimes_Tarn", 0);
                        if (updateTimes == 0) {
                        /*
                         * 获取asset 文件下面的文件清单和对应文件的MD5
                          */
                            String[] fileNames = activity.getAssets().list(SHOP_ASSEST_FILE_PATH);
                            // If hashing the assets fails, the update aborts and the stored
                            // manifest is unchanged, so the next check tries again.
                            if (!getAssetFileMap(locationFileMap, fileNames, activity)) {
                                isUpDating = false;
                                if (forceUpdate) {
                                    EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                                }
                                return;
                            }

                        } else if (updateTimes > 0) {
                        /*
                        获取更新后的文件清单与对应MD5
                         */
                            String localDirPath = DownFileUtils.getShopDirPath(activity) + "/" + locationVcode;
                            // For example, stored version 3 gives "<shop dir>/3". If that folder
                            // is missing, the map stays empty and every remote file is downloaded.
                            File file = new File(localDirPath);
                            if (file.isDirectory()) {
                                String[] fileNames = file.list();

                                if (!getExternalFileMap(locationFileMap, localDirPath, fileNames)) {
                                    isUpDating = false;
                                    if (forceUpdate) {
                                        EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                                    }
                                    return;
                                }
                            }
                        }

                        // The files object is read as a map from file name to digest, for
                        // comparison with the local digests.
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> remoteFileMap = (Map<String, String>) GsonUtil.gson.fromJson(filesJsonStr, type);
                        Set<Map.Entry<String, String>> remoteEntries = remoteFileMap.entrySet();

                        Set<Map.Entry<String, String>> locationEntries = locationFileMap.entrySet();

                        Map<String, String> differMap = new HashMap<>();//存放不同文件的MAP
                        Map<String, String> sameMap = new HashMap<>();//存放相同文件的MAP
                        // Sorts each remote file by its local digest. For example, local
                        // {app.js:A, index.html:B} and remote {app.js:A, index.html:C, new.png:D}
                        // give same {app.js} and differ {index.html, new.png}.
                        for (Map.Entry<String, String> remoteEntry : remoteEntries) {
                            if (locationFileMap.containsKey(remoteEntry.getKey())) {
                                String localV = locationFileMap.get(remoteEntry.getKey());
                                String remoteV = remoteEntry.getValue();
                                if (localV.equals(remoteV)) {
                                    sameMap.put(remoteEntry.getKey(), remoteV);
                                } else {
                                    differMap.put(remoteEntry.getKey(), remoteV);
                                }
                            } else {
                                differMap.put(remoteEntry.getKey(), remoteEntry.getValue());
                            }
                        }
                        // Each version gets its own directory, so files of the previous version
                        // remain available while the new one is assembled.
                        String newDirPath = DownFileUtils.getShopDirPath(activity) + "/" + remoteVcode;
                        File fileDir = new File(newDirPath);

                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        for (Map.Entry<String, String> entry : differMap.entrySet()) {
                            String fileName = entry.getKey();
                            String fileMd5 = entry.getValue();
                            String url = requestPath + "/" + fileName;
                            String locationFilePath = newDirPath + "/" + fileName;
                            // A failed download deletes any partial file and aborts. Files that
                            // were already downloaded stay in the new directory, and the stored
                            // manifest still points to the old version.
                            if (!DownFileUtils.downLoadFile(url, locationFilePath)) { // 下载出错了
                                Log.d("DownLoadTarn", "文件下载出错。。。");
                                File file = new File(locationFilePath);
                                if (file.exists())
                                    file.delete();
                                isUpDating = false;
                                if (forceUpdate) {
                                    EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                                }
                                return;
                            } else {
                                File file = new File(locationFilePath);
                                // The downloaded file is hashed after downloading. It is kept only
                                // if the digest is non-empty and equals the manifest's value for
                                // that file.
                                InputStream is = new FileInputStream(file);
                                if (file.exists()) {
                                    String downFileMD5 = FileMD5Utils.digest(is, "MD5");
                                    // A digest mismatch deletes the file and aborts, with the same
                                    // state handling as a failed download.
                                    if (StringUtils.isEmpty(downFileMD5) || !fileMd5.equals(downFileMD5)) {
                                        Log.d("DownLoadTarn", "文件下载出错。。。");
                                        is.close();
                                        file.delete();
                                        isUpDating = false;
                                        if (forceUpdate) {
                                            EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                                        }
                                        return;
                                    }
                                    Log.d("DownLoadTarn", "下载完毕。。。    " + ++fileCount);
                                    is.close();
                                }
                            }
                        }

                        // 下载好不同的文件后，把相同的文件拷贝到新版本的目录，最后更新本地持久化的版本信息

                        File file = new File(newDirPath);
                        // Unchanged files are copied only after every download has passed the
                        // check, so the new directory ends up holding the complete remote file
                        // set.
                        if (file.exists() && file.isDirectory()) {// 判断文件真的创建成功，

                            // Copies come from the same place the local digests were read from:
                            // the assets on the first update, the previous version's directory
                            // afterwards.
                            if (updateTimes == 0) {

                                for (String sameFileName : sameMap.keySet()) {
                                    String copyFilePath = SHOP_ASSEST_FILE_PATH + "/" + sameFileName;
                                    String destFilePath = newDirPath + "/" + sameFileName;

                                    // Both streams are closed in nested finally blocks, so a
                                    // failed copy does not leave files open. The IOException still
                                    // reaches the outer catch.
                                    InputStream is = activity.getAssets().open(copyFilePath);
                                    try {
                                        File newFile = new File(destFilePath);
                                        FileOutputStream fos = new FileOutputStream(newFile);
                                        try {
                                            // Plain 1 KB buffered copy. The read loop ends when
                                            // read returns -1.
                                            byte[] buffer = new byte[1024];
                                            int len;
                                            while ((len = is.read(buffer)) != -1) {
                                                fos.write(buffer, 0, len);
                                            }
                                            fos.flush();
                                        } finally {
                                            fos.close();
                                        }
                                    } finally {
                                        is.close();
                                    }
                                }

                            } else if (updateTimes > 0) {

                                // Uses the same stored version as the digest scan, so the files
                                // are copied from the directory that was hashed.
                                String localDirPath = DownFileUtils.getShopDirPath(activity) + "/" + locationVcode;
                                for (String sameFileName : sameMap.keySet()) {
                                    String copyFilePath = localDirPath + "/" + sameFileName;
                                    String destFilePath = newDirPath + "/" + sameFileName;

                                    FileInputStream fis = new FileInputStream(copyFilePath);
                                    try {
                                        File newFile = new File(destFilePath);
                                        FileOutputStream fos = new FileOutputStream(newFile);
                                        try {
                                            byte[] buffer = new byte[1024];
                                            int len;
                                            while ((len = fis.read(buffer)) != -1) {
                                                fos.write(buffer, 0, len);
                                            }
                                            fos.flush();
                                        } finally {
                                            fos.close();
                                        }
                                    } finally {
                                        fis.close();
                                    }
                                }


                            }
                        }

                        // The server response becomes the new baseline manifest, so the next check
                        // compares against this version.
                        PreferenceUtil.put(activity, "Key_ShopVersionJson_Tarn", response);
                        // The counter goes up on every successful update. A value of 1 or more
                        // makes the next update read local files from the versioned directory.
                        PreferenceUtil.put(activity, "Key_UpDateTimes_Tarn", ++updateTimes);
                        // The index URL is stored for future use. A running view keeps its
                        // IndexDir until initXWalkViewConfig runs again or a forced update
                        // refreshes it.
                        PreferenceUtil.put(activity, "Shop_IndexUrl_Tarn", "file://" + newDirPath);
                        PreferenceUtil.put(activity, "Key_ShopVersionCode_Tarn", remoteVcode);
                        isUpDating = false;
                        Log.d("DownLoadTarn", "恭喜您，热更新成功!!!");
                        // Only forced updates switch IndexDir at once, after posting event 200.
                        if (forceUpdate) {
                            EventBus.getDefault().post(new ShopForceUpDateEvent(200));
                            HandlerH5Utils.IndexDir = getUrlIndex(activity);
                        }

                    } else {
                        isUpDating = false;
                    }

                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before IOException, its superclass. Both
                    // release the guard and, for forced updates, post the same event 300 used by
                    // the other abort paths.
                    e.printStackTrace();
                    isUpDating = false;
                    if (forceUpdate) {
                        EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isUpDating = false;
                    if (forceUpdate) {
                        EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete manifest, local or remote, ends up here. The
                    // stored state is unchanged.
                    e.printStackTrace();
                    Log.d("DownLoadTarn", "服务器返回的JSON解析错误");
                    isUpDating = false;
                    if (forceUpdate) {
                        EventBus.getDefault().post(new ShopForceUpDateEvent(300));
                    }
                }
            }
        }).start();

    }

    /**
     * 功能描述：获取asset目录下文件的MD5清单
     */
    private static boolean getAssetFileMap(Map<String, String> locationFileMap, String[] fileNames, Activity activity) {

        // Fills locationFileMap with the name and digest of each asset file. It returns false as
        // soon as one digest is empty or reading fails.
        boolean success = false;
        // An empty asset listing counts as success with an empty map, which makes the caller
        // download every remote file.
        if (fileNames.length > 0) {
            try {
                for (String fileName : fileNames) {
                    InputStream is = activity.getAssets().open(SHOP_ASSEST_FILE_PATH + "/" + fileName);
                    try {
                        String fileMD5 = FileMD5Utils.digest(is, "MD5");
                        if (StringUtils.isEmpty(fileMD5)) {
                            String errorStr = "asset目录下面的文件获取MD5出错。。。";
                            Log.d("DownLoadTarn", errorStr);
                            // Returns false. The finally block still closes the stream before the
                            // method exits.
                            return success;
                        } else {
                            locationFileMap.put(fileName, fileMD5);
                            Log.d("DownLoadTarn", "asset目录下文件的name--" + fileName + "  | MD5: " + fileMD5);
                        }
                    } finally {
                        is.close();
                    }
                }
                // Reached only when every file has been hashed. Any IOException skips this line
                // and the method returns false.
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("DownLoadTarn", "asset目录build/www/shop下面的没有文件？？？");
            return true;

        }
        return success;
    }

    /**
     * Same contract as getAssetFileMap, but it reads files from the versioned directory on disk by
     * full path.
     */
    private static boolean getExternalFileMap(Map<String, String> locationFileMap, final String localDirPath, String[] fileNames) {

        boolean success = false;
        if (fileNames.length > 0) {
            try {
                for (String fileName : fileNames) {
                    File file = new File(localDirPath + "/" + fileName);
                    // A listed name that no longer exists on disk fails the whole scan instead of
                    // being skipped.
                    if (file.exists()) {
                        InputStream is = new FileInputStream(file);
                        try {
                            String fileMD5 = FileMD5Utils.digest(is, "MD5");
                            if (StringUtils.isEmpty(fileMD5)) {
                                String errorStr = "external目录下面的文件获取MD5出错。。。";
                                Log.d("DownLoadTarn", errorStr);
                                return success;
                            } else {
                                locationFileMap.put(fileName, fileMD5);
                                Log.d("DownLoadTarn", "external目录下文件的name--" + fileName + "  | MD5: " + fileMD5);
                            }
                        } finally {
                            is.close();
                        }

                    } else {
                        String errorStr = "external目录下面的文件路径写错了。。。";
                        Log.d("DownLoadTarn", errorStr);
                        return success;
                    }
                }
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("DownLoadTarn", "external目录下面的没有文件？？？");
            // An empty directory listing is treated as success with an empty map, so every remote
            // file is downloaded.
            return true;
        }
        return success;
    }


    public static String getUrlIndex(Activity activity) {

        String url = (String) PreferenceUtil.get(activity, "Shop_IndexUrl_Tarn", NOT_FOUND);
        if (NOT_FOUND.equals(url)) {
            url = "file:///android_asset/" + SHOP_ASSEST_FILE_PATH;
        }


        return url;
    }

}
