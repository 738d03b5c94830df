/*
 * Shows one health recipe in a WebView. The recipe passed under SELECT_RECIPE_KEY supplies the
 * toolbar title and the URL to load, taken from its getListImg() value. When no recipe is passed,
 * a fixed page loads instead.
 */
package com.welletix.imappend.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.imappend.R;
import com.welletix.imappend.present.BaseActivityPresent;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

public class HealthRecipeDetailActivity extends BaseTopActivity {

    WebView webview;
    CustomToolbar customToolbar;
    DetailPresent detailPresent;
    /**
     * Intent extra key under which callers pass the Serializable HealthRecipePojo.
     */
    public static final String SELECT_RECIPE_KEY = "selected_recipe";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthrecipe_detail);
        // iniView must run before setPageDate, which writes into the webview and customToolbar
        // fields that iniView assigns.
        iniView();
        detailPresent = new DetailPresent(this);
        HealthRecipePojo recipeData = (HealthRecipePojo) getIntent().getSerializableExtra(SELECT_RECIPE_KEY);
        if (recipeData != null) {
            detailPresent.setPageDate(recipeData);
        }else{
            webview.loadUrl("http://blog.example/article/details/50607078");
        }
    }

    private void iniView() {
        webview = (WebView) findViewById(R.id.wb_main);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        // With a WebViewClient set, link clicks load inside this WebView instead of being handed
        // to an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        customToolbar.setBackVisble(true, this);
    }

    private static class DetailPresent extends BaseActivityPresent<HealthRecipeDetailActivity> {
        public DetailPresent(HealthRecipeDetailActivity tActivity) {
            super(tActivity);
        }

        public void setPageDate(HealthRecipePojo recipeData) {
            HealthRecipeDetailActivity activity = getActivity();
            if (activity != null) {
                activity.customToolbar.setTitle(recipeData.getTitle());
                activity.webview.loadUrl(recipeData.getListImg());
            }
        }
    }
}
