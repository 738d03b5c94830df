/*
 * Loads the weekly report page into the base web view and hides the progress dialog after the base
 * finish hook has sent the user info.
 */
package com.dorsafen.fragment;

import android.os.Bundle;
import android.view.View;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.model.ShareFoodDetailPOJO;

public class WeeklyReportFragment extends WebViewBaseFragment {
    private String url = "https://static.medapp.example/events/medical/app/week.html?inApp=true";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShareFoodDetailPOJO.User user = new ShareFoodDetailPOJO.User();
        user.setId((int) BaseCommonUtil.getUid());
        // mWebView exists only after the base onCreateView.
        mWebView.load(url, "");
        mWebView.requestFocus();
    }

    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();
        progressDialog.hide();
    }
}
