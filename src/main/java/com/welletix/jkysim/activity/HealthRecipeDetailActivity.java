/*
 * Shows one health recipe in a WebView. onCreate reads the HealthRecipePojo passed under
 * SELECT_RECIPE_KEY, and the presenter sets the toolbar title from the recipe and loads the URL
 * returned by getListImg into the web view.
 */
package com.welletix.jkysim.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welletix.activity.CommonTopActivity;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysim.R;
import com.welletix.jkyswidget.CustomToolbar;

/**
 * @desc 点击处方的详细页面
 */

public class HealthRecipeDetailActivity extends CommonTopActivity {
    /**
     * Intent extra key under which callers pass the Serializable HealthRecipePojo.
     */
    public static final String SELECT_RECIPE_KEY = "selected_recipe";
    WebView webview;
    CustomToolbar customToolbar;
    DetailPresent detailPresent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthrecipe_detail);
        // Must run before the presenter is used, because setPageDate dereferences webview and
        // customToolbar.
        iniView();
        detailPresent = new DetailPresent(this);
        HealthRecipePojo healthRecipePojo = (HealthRecipePojo) getIntent().getSerializableExtra(SELECT_RECIPE_KEY);
        // Without the extra, nothing is loaded and the page stays blank with an untitled toolbar.
        if (healthRecipePojo != null){
            detailPresent.setPageDate(healthRecipePojo);
        }
    }

    private void iniView() {
        webview = (WebView) findViewById(R.id.wb_main);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);

        webview.getSettings().setJavaScriptEnabled(true); // 启动js
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        customToolbar.setBackVisble(true, this);
    }

    private static class DetailPresent extends BaseActivityPresent<HealthRecipeDetailActivity>{
        public DetailPresent(HealthRecipeDetailActivity activity) {
            super(activity);
        }

        public void setPageDate(HealthRecipePojo healthRecipePojo){
            HealthRecipeDetailActivity activity = getActivity();
            // The presenter reaches the activity through BaseActivityPresent, so it checks for
            // null before touching the views.
            if (activity != null){
                activity.customToolbar.setTitle(healthRecipePojo.getTitle());
                activity.webview.loadUrl(healthRecipePojo.getListImg());
            }
        }
    }
}
