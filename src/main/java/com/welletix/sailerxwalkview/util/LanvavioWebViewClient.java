/*
 * Pushes user info and then a ready signal into pages that finish loading from the app host, from
 * an app file URL, or from a shop URL flagged through the view's tag, and then updates the hosting
 * activity's title bar. It shows an error layout when a load fails and runs a network check on
 * http requests when a network type is recorded. Navigation is passed to the manager's new-page
 * handling. The view tag works as a one-shot flag: setting a Boolean true before loading enables
 * the shop case, and each finished page resets it to false.
 */
package com.welletix.sailerxwalkview.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.listener.TitleBarInterface;

import java.util.Locale;

public class LanvavioWebViewClient extends WebViewClient {
    private Activity activity;
    private LinearLayout errorPagell;

    public LanvavioWebViewClient(Activity activity, LinearLayout errorPagell) {
        this.activity = activity;
        this.errorPagell = errorPagell;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        Log.d("Tracer-onPageUIFinish", "onPageLoadStopped");

        Object tag = view.getTag();
        boolean isShopPage = false;
        // Only a Boolean tag counts; a null or any other tag leaves isShopPage false.
        if (tag != null && tag instanceof Boolean) {
            isShopPage = (boolean) tag;
        }

        // A shop URL qualifies only when the tag flagged this load, while app-host and app-file
        // URLs always qualify.
        if (isAppHost(url)||url.contains(LanvavioActionHandler.APP_FILE_URL)||(url.contains("build/www/shop")&& isShopPage)) {
            JkysLog.d("Tracer-onPageFinish", " " + url);
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().fireSetUserInfo(activity,view);
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().fireReady(activity,view);
        }

        // Resets the flag, so the next shop page has to be flagged again.
        view.setTag(false);

        if (activity instanceof TitleBarInterface) {
            Log.d("Tracer-onPageFinishTitle", "onPageLoadStopped");

            TitleBarInterface titleBarInterfaceactivity = (TitleBarInterface) activity;
            // Uses a fixed placeholder title when the page reports none.
            titleBarInterfaceactivity.setFragmentTitleText(view.getTitle() == null ? "暂无标题" : view.getTitle());
            // 如果是根页面则不显示返回键
            titleBarInterfaceactivity.setFragmentBackVisible(
                    url.endsWith("index.html#/") ? View.GONE : View.VISIBLE);
        }
        super.onPageFinished(view, url);
    }

    private static boolean isAppHost(String url) {
        // URLs without a host, such as file URLs, give null here and so are not treated as the app
        // host.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lowercasing with the root locale keeps the match independent of the device language. For
        // example, "Shop.App-Host.example" matches by suffix, but "evilapp-host.example" fails
        // because the suffix needs a leading dot.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("app-host.example") || host.endsWith(".app-host.example");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("Tracer-onPageStart", "" + url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error layout is only made visible here; nothing in this class hides it again.
        errorPagell.setVisibility(View.VISIBLE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            // The WebResourceRequest getters need API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String method = request.getMethod();
                String uri = request.getUrl().toString();
                // "https" also passes this prefix test, while schemes like file or data skip the
                // check.
                if(!uri.startsWith("http")) {
                    return super.shouldInterceptRequest(view, request);
                }
                JkysLog.e("netTrace", method + " = " + uri);

                // Both branches run the same check, and only when networkType is positive.
                if(method.equalsIgnoreCase("GET")) {
                    if (NetworkCheckUtil.networkType > 0) {
                        NetworkCheckUtil.checkNetwork(BaseTopActivity.getTopActivity().getApplicationContext(), false);
                    }
                }

                else

                {
                    if (NetworkCheckUtil.networkType > 0) {
                        NetworkCheckUtil.checkNetwork(BaseTopActivity.getTopActivity().getApplicationContext(), false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default response lets the WebView fetch the resource itself.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("Tracer-onPageOrrideLoad", "" + view.getUrl());
        // The default implementation forwards the request's URL to the string overload below, so
        // that code runs for both.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView still load the URL after the manager has processed it.
        LanvavioManagerHelper.getInstance().openNewPageProcess(view, url);
        Log.d("Tracer-onPageOrrideLoad-d", "" + url);
        return false;
    }


}
