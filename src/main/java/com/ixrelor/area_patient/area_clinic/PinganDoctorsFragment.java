/*
 * Web page fragment that loads one fixed event page into the base class's WebView when its view is
 * created.
 */
package com.ixrelor.area_patient.area_clinic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ixrelor.base.BaseWebViewFragment;

public class PinganDoctorsFragment extends BaseWebViewFragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cleared before the base setup runs, and any progress dialog still showing is dismissed
        // right after.
        showDialog = false;
        super.onViewCreated(view, savedInstanceState);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String url = "http://static.health-app.example/events/20150804/";
        mWebView.loadUrl(url);
        mWebView.requestFocus();
    }
}
