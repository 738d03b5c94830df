// Stand-in for the Crosswalk web view (org.xwalk.core), written for this project: Crosswalk can't be had, so
// XWalkView is an android.webkit.WebView that forwards page events to the XWalk clients.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unlike Crosswalk's XWalkView, which is a FrameLayout hosting its own engine, this one is itself
 * a system WebView, so every WebView method is reachable on it as well.
 */
public class XWalkView extends WebView {
    private XWalkUIClient uiClient = new XWalkUIClient(this);
    private XWalkResourceClient resourceClient = new XWalkResourceClient(this);
    private boolean loadFailed;

    public XWalkView(Context context) {
        super(context);
        init();
    }

    public XWalkView(Context context, Activity activity) {
        super(context);
        init();
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        applyPreferences();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return resourceClient.shouldInterceptLoadRequest(XWalkView.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                uiClient.onPageLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                resourceClient.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This fires once per page, for the page url only, while Crosswalk calls
                // onLoadFinished for each resource it loads.
                resourceClient.onLoadFinished(XWalkView.this, url);
                // This stub never reports CANCELLED, the status Crosswalk gives a load that was
                // cut off; a load ends here as FAILED or FINISHED only.
                uiClient.onPageLoadStopped(XWalkView.this, url,
                        loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadFailed = true;
                resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                uiClient.onReceivedTitle(XWalkView.this, title);
            }
        });
    }

    /** Crosswalk runs JavaScript and DOM storage by default; the rest follows XWalkPreferences. */
    private void applyPreferences() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(
                XWalkPreferences.getBooleanValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW));
        settings.setAllowUniversalAccessFromFileURLs(
                XWalkPreferences.getBooleanValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE));
        WebView.setWebContentsDebuggingEnabled(XWalkPreferences.getBooleanValue(XWalkPreferences.REMOTE_DEBUGGING));
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client != null ? client : new XWalkUIClient(this);
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client != null ? client : new XWalkResourceClient(this);
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    /** Loads content with url as its base when content is given, else url; a javascript: url is evaluated. */
    public void load(String url, String content) {
        applyPreferences();
        if (content != null && !content.isEmpty()) {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
        } else if (url != null) {
            loadUrl(url);
        }
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(this);
    }

    public void onShow() {
        onResume();
    }

    public void onHide() {
        onPause();
    }

    public void onDestroy() {
        destroy();
    }

    /** Crosswalk hands intents to the page (e.g. web intents); a WebView has none to handle. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    /** Crosswalk uses this for its file chooser; this WebView opens no chooser, so nothing waits for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
