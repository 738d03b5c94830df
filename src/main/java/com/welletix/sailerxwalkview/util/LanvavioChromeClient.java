/*
 * Mirrors a WebView's load progress onto an optional overlay layout and an optional progress bar,
 * showing both while a page loads and hiding them once progress reaches 100. Either view may be
 * null, and that view is then left alone.
 */
package com.welletix.sailerxwalkview.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LanvavioChromeClient extends WebChromeClient{

    private RelativeLayout mProcessRl;
    private ProgressBar hProgressBar;

    public LanvavioChromeClient(ProgressBar progressBar, RelativeLayout processRl) {
        hProgressBar = progressBar;
        mProcessRl = processRl;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        //lanvavio loading
        if (mProcessRl != null) {
            // The overlay is made visible on every progress callback and hidden only on the
            // callback that reports 100.
            mProcessRl.setVisibility(View.VISIBLE);
            if (100 == i) {
                if (mProcessRl != null) {
                    mProcessRl.setVisibility(View.GONE);
                }
            }
        }
        if (null != hProgressBar) {
            hProgressBar.setVisibility(View.VISIBLE);
            hProgressBar.setProgress(i);
            // At 100 the bar is first filled, then hidden 100 ms later through a posted runnable,
            // so the full bar shows briefly.
            if (100 == i) {
                hProgressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != hProgressBar) {
                            hProgressBar.setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }
        }
        super.onProgressChanged(webView, i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }
}
