package com.welletix.sailerxwalkview.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welletix.jkysbase.JkysLog;
import com.welletix.sailerxwalkview.action.ActionManager;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

/**
 * Sets up the web views of the app's H5 pages: the app's bridge helper, the page clients, and
 * the JavaScript interface "NativeInterface" through which a page calls the app. A call is
 * "native-call:&lt;callId&gt;$&lt;...&gt;$&lt;action&gt;$&lt;param&gt;"; it goes to the handler
 * registered for the action (ActionManager) on the main thread.
 */
public class LanvavioManagerHelper {
    private static final LanvavioManagerHelper INSTANCE = new LanvavioManagerHelper();
    private LanvavioProxyHelper lanvavioProxyHelper;

    public static LanvavioManagerHelper getInstance() {
        return INSTANCE;
    }

    /** At start: the app's helper, and the versions of the installed H5 packages. */
    public void initXWalkViewConfig(Context context, LanvavioProxyHelper proxyHelper) {
        lanvavioProxyHelper = proxyHelper;
        LanvavioActionHandler.CURRENT_H5FILES_VERSION = RepoUtils.getInstance().getVersionFromSP("shop", context);
        LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = RepoUtils.getInstance().getVersionFromSP("community", context);
        LanvavioActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE = RepoUtils.getInstance().getVersionFromSP("internet-drugstore", context);
    }

    public LanvavioProxyHelper getLanvavioProxyHelper() {
        return lanvavioProxyHelper;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initWebKit(WebView webKit, Activity activity, ProgressBar progressBar, LinearLayout errorPagell, RelativeLayout mProcessRl) {
        WebSettings settings = webKit.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUserAgentString(lanvavioProxyHelper.getUserAgent() + "; " + settings.getUserAgentString());
        webKit.addJavascriptInterface(new NativeInterface(activity, webKit), "NativeInterface");
        webKit.setWebViewClient(new LanvavioWebViewClient(activity, errorPagell));
        webKit.setWebChromeClient(new LanvavioChromeClient(progressBar, mProcessRl));
    }

    /** A page navigates within the app's web view: its next page counts as an app page. */
    public void openNewPageProcess(WebView view, String url) {
        view.setTag(true);
    }

    /** Parses one call of a page and hands it to its handler. */
    public boolean handleJsCall(String data, Activity activity, WebView webView) {
        String call = data == null ? "" : data.trim();
        if (!call.startsWith("native-call:")) {
            return false;
        }
        String[] parts = call.split("\\$", 4);
        String callId = parts[0].substring("native-call:".length());
        String action = parts.length > 2 ? parts[2] : "";
        String param = parts.length > 3 ? parts[3] : "";
        JkysLog.d("Lanvavio", "call " + action + " (" + callId + ")");
        return ActionManager.handle(action, param, activity, webView, callId);
    }

    private class NativeInterface {
        private final Activity activity;
        private final WebView webView;

        NativeInterface(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public String jsCallAppMethod(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleJsCall(data, activity, webView);
                }
            });
            return "";
        }
    }
}
