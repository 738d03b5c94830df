/*
 * Shows one recipe in a bundled asset web page. onCreate loads the page and keeps the id from the
 * "foodDetail" extra, and webViewFinishLoaded then calls the page's getFoodDetail with the user
 * id, token and that id.
 */
package com.ixrelor.area_patient.area_recipe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.welletix.jkysbase.BaseCommonUtil;
import com.ixrelor.base.BaseWebViewActivity;

@SuppressLint("SetJavaScriptEnabled")
public class RecipeDetailActivity extends BaseWebViewActivity{
    private String receipeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("食谱详情");
        Intent mIntent = getIntent();
        receipeId = mIntent.getStringExtra("foodDetail");
        String url="file:///android_asset/www/fooddetail.html";
        mWebView.loadUrl(url);
        mWebView.requestFocus();
    }

    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();
        long uid = BaseCommonUtil.getUid();
        String authToken = BaseCommonUtil.getToken();
        String allParam;
        // The id is inserted unquoted, e.g. uid 42 and id 17 give
        // {"uid":42,"token":"…","foodId":17}, so the extra must be a numeric string.
        allParam = "{\"uid\":"+uid+",\"token\":\""+authToken+"\""+",\"foodId\":"+receipeId+"}";
        String getFoodDetail = "getFoodDetail('" + allParam+"')";

        webViewMethodJS(getFoodDetail);
    }
    @Override
    public void nativeCallAction(String toApp, String mParams) {
        super.nativeCallAction(toApp, mParams);
    }


}
