/*
 * Loads the address from its arguments into the web view of WebViewBaseFragment once the view
 * exists, then hides the base class's progress dialog when loading finishes.
 */
package com.dorsafen.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * One page of the lose-weight surgery guide: shows the web page whose address it is given.
 */
public class LoseWeightFragment extends WebViewBaseFragment {
    private static final String URL = "url";

    public static LoseWeightFragment newInstance(String url) {
        LoseWeightFragment fragment = new LoseWeightFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The address is read on each onViewCreated, so a recreated view loads the page again.
        mWebView.load(getArguments().getString(URL), "");
        mWebView.requestFocus();
    }

    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();
        progressDialog.hide();
    }
}
