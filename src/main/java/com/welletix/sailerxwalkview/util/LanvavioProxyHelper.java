package com.welletix.sailerxwalkview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app adds to the web pages' bridge (the abstract part: user info, payment results,
 * sharing, the H5 package addresses, opening native screens), and the bridge's own answers to
 * the page: each call is answered through Lanvavio.onSuccess / Lanvavio.onFail with its call id
 * and a JSON {returnCode, returnMsg, data}.
 */
public abstract class LanvavioProxyHelper {

    public abstract boolean HandlerPayResult(int requestCode, int resultCode, Intent data, Activity activity);

    /** The url of the repo's update config (JSON: version and the package's url). */
    public abstract String checkH5UpDateData(String repo);

    public abstract void dismissSharePopup();

    /** The version of the repo's package the app ships. */
    public abstract int getConfigVersion(String repo);

    public abstract String getRepoConfigJsonRelpath(String repo);

    public abstract String getUserInfo(Activity activity);

    public abstract void handleShare(String data, Activity activity, View rootView);

    public abstract boolean isHideNavBar(String pageUrl);

    /** Whether the back key only closes something the page shows over itself. */
    public boolean isNeedHandlerBackKeyPress() {
        return false;
    }

    public abstract void pickImgForActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract boolean showOrHideTabBar(Activity activity, View rootView, String param, int visible);

    /** Opens the native screen named by target. */
    public abstract void startIntent(String target, Activity activity, String data);

    /** Opens a web screen on the url. */
    public abstract void startIntentBllActivity(Activity activity, String url);

    public abstract String checkH5Version(String repo);

    public void upLoadPicForLanvavio(GWResponseListener listener, List<String> filePaths, Context context) {
    }

    public String getUserAgent() {
        return "tangyi";
    }

    public void jsOnSuccessCallBack(String callId, Activity activity, View webView) {
        jsOnSuccessCallBack(callId, activity, webView, new HashMap<String, Object>());
    }

    public <T> void jsOnSuccessCallBack(String callId, Activity activity, View webView, T data) {
        callJs("Lanvavio.onSuccess('" + callId + "','" + callBackJson("0000", "调用成功", data) + "')", activity, webView);
    }

    public <T> void jsOnFailCallBack(String callId, Activity activity, View webView, T data) {
        callJs("Lanvavio.onFail('" + callId + "','" + callBackJson("1111", "调用失败", data) + "')", activity, webView);
    }

    public void asyUserCallBack(String callId, Activity activity, View webView, String userInfo) {
        callJs("Lanvavio.onSuccess('" + callId + "','" + userInfo + "')", activity, webView);
    }

    public void fireSetUserInfo(Activity activity, View webView) {
        callJs("Lanvavio.fire('setUserInfo','" + getUserInfo(activity) + "')", activity, webView);
    }

    public void fireReady(Activity activity, View webView) {
        callJs("Lanvavio.fire('ready')", activity, webView);
    }

    /** Back in the page's history, or closes the screen at its first page. */
    public void callNativeBack(final Activity activity, final View webView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView instanceof WebView && ((WebView) webView).canGoBack()) {
                    ((WebView) webView).goBack();
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * hybird://&lt;repo&gt;/&lt;path&gt; loads the page from the installed package, native://&lt;target&gt;:&lt;data&gt;
     * opens a native screen, http(s) loads the address.
     */
    public void handleRedirect(String param, Activity activity, View webView) {
        if (param == null) {
            return;
        }
        if (param.startsWith("hybird://")) {
            String path = param.substring("hybird://".length());
            loadUrl("file://" + LanvavioFileUtils.getInstance().getH5FileDirPath(activity) + "/" + path, activity, webView);
        } else if (param.startsWith("native://")) {
            String target = param.substring("native://".length());
            int colon = target.indexOf(':');
            startIntent(colon < 0 ? target : target.substring(0, colon), activity, colon < 0 ? "" : target.substring(colon + 1));
        } else if (param.startsWith("http")) {
            loadUrl(param, activity, webView);
        }
    }

    /** Opens the page in a new screen; a native:// address opens its native screen. */
    public void handleOpen(Activity activity, String param) {
        if (param != null && param.startsWith("native://")) {
            handleRedirect(param, activity, null);
        } else {
            startIntentBllActivity(activity, param);
        }
    }

    /** An outside link that started the app: opened as a page. */
    public void hideOutLinkUrl(Activity activity, String url) {
        handleOpen(activity, url);
    }

    public void loadUrl(final String url, Activity activity, final View webView) {
        if (!(webView instanceof WebView)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebView) webView).loadUrl(url);
            }
        });
    }

    private static <T> String callBackJson(String code, String msg, T data) {
        Map<String, Object> callBack = new HashMap<>();
        callBack.put("returnCode", code);
        callBack.put("returnMsg", msg);
        callBack.put("data", data);
        return GsonUtil.getCommonGson().toJson(callBack).replace("\\", "\\\\").replace("'", "\\'");
    }

    private void callJs(String js, Activity activity, View webView) {
        loadUrl("javascript:" + js, activity, webView);
    }
}
