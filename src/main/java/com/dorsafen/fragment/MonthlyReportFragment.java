/*
 * Shows a monthly report web page inside the shared web-view fragment and lets the host tell that
 * page when the report period changes. onViewCreated loads the page URL once the parent view setup
 * is done, fireH5Fun sends a JavaScript event to the page, and the load-finished callback hides
 * the progress dialog.
 */
package com.dorsafen.fragment;

import android.os.Bundle;
import android.view.View;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.model.ShareFoodDetailPOJO;

/**
 * Function: 月报
 */

public class MonthlyReportFragment extends WebViewBaseFragment {


    private String url = "https://static.sugar-clinic.example/events/medical/month.html?inApp=true";

    /**fire h5月切换的通知*/
    public void fireH5Fun(){
        if(mWebView != null) {
            // The JavaScript call is posted to the UI thread because the web view must be driven
            // from there, while fireH5Fun may be called from another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.load("javascript:Lanvavio.fire('onReportChange', 'month')", "");
                }
            });
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShareFoodDetailPOJO.User user = new ShareFoodDetailPOJO.User();
        user.setId((int) BaseCommonUtil.getUid());
        mWebView.load(url, "");
        mWebView.requestFocus();//获取焦点
    }


    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();
        // Loading the page ends by closing the progress dialog.
        progressDialog.hide();
    }

    @Override
    public void webViewOnReceivedError() {
        super.webViewOnReceivedError();
    }
}
