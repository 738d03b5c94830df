/*
 * Hosts the recipe list page from app assets in a WebView and bridges that page to native code.
 * The page asks for native actions by navigating to URLs split on '#', which MyWebViewClient
 * intercepts to open RecipeDetailActivity, show or hide the progress dialog, or show a tip. When a
 * page finishes loading, the fragment passes the user id and token in through getUserInfo, but
 * only while flag says the last navigation was an ordinary load and not an intercepted call.
 */
package com.ixrelor.area_patient.area_recipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.base.BaseWebViewActivity;
import com.ixrelor.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RecipeFragment extends BaseFragment {
    private ImageView mBac;
    public MyProgressDialog progressDialog;
    private WebView mWebView;
    /**
     * Set to true after setup and after any URL not intercepted, and to false after an intercepted
     * native call; onPageFinished reads it to decide whether to inject user info.
     */
    private boolean flag;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_main_recipe,null);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url="file:///android_asset/www/food.html";
        mWebView=(WebView) view.findViewById(R.id.web_food_list);
        mBac=(ImageView) view.findViewById(R.id.img_bac);
        // Shown until the page finishes loading; onPageFinished dismisses it.
        progressDialog = MyProgressDialog.creatDialog(context);
        progressDialog.show();
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The app-private "database" directory serves as the geolocation database path set below.
        String dir = this.getActivity().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        flag=true;
    }

    /**
     * Returns the background image rather than the inflated root view.
     */
    @Override
    public View getView() {
        return mBac;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A native call needs at least three '#'-separated parts, with the action at index 2
            // and optional params at index 3; e.g. "native-call:#action:#foodDetail#12" splits
            // into "native-call:", "action:", "foodDetail", "12". The branches below match on the
            // whole URL with contains, not on action4.
            String[] calls = url.split("#");
            String action4,params = "";
            if (calls.length > 2) {
                action4 = calls[2];
                if(calls.length > 3) {
                    params = calls[3];
                }
                // params is decoded twice, so a twice-encoded value such as "%2520" becomes "%20"
                // and then a space.
                try {
                    params = URLDecoder.decode(params, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    params = URLDecoder.decode(params, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The foodDetail check comes first, so any URL containing that text opens the
                // detail screen even if it also names another action.
                if(url.contains("foodDetail")) {
                    Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
                    // The id is the text after the fixed prefix, so the URL must contain exactly
                    // "native-call:#action:#foodDetail#" or index 1 does not exist.
                    intent.putExtra("foodDetail",url.split("native-call:#action:#foodDetail#")[1]);
                    startActivity(intent);
                }  else if (url.contains(BaseWebViewActivity.nativeCallLoading)) {
                    progressDialog.show();
                } else if (url.contains(BaseWebViewActivity.nativeCallLoaded)) {
                    progressDialog.dismiss();
                } else if (url.contains(BaseWebViewActivity.nativeCallToastSuccess)) {
                    showTaskTip(params);
                } else if (url.contains(BaseWebViewActivity.nativeCallToastError)) {
                    showTaskTip(params);
                }else if (url.contains("foodDetail")){

                }
                // Returning true keeps the WebView from navigating to the call URL itself.
                flag=false;
                return true;
            }
            flag=true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            long uid = BaseCommonUtil.getUid();
            // Uses getOldToken, whereas RecipeDetailActivity sends getToken.
            String authToken = BaseCommonUtil.getOldToken();
           if (flag){
               view.getSettings().setJavaScriptEnabled(true);
               String allParam;
               allParam = "{\"uid\":"+uid+",\"token\":\""+authToken+"\""+"}";
               String jsGetUserInfo = "getUserInfo('" + allParam+"')";
               mWebView.loadUrl("javascript:"+jsGetUserInfo);
           }
            // Dismissed on every finished load, including loads that skip the user-info injection.
            progressDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JavaScript is switched on again at the start of each load.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
