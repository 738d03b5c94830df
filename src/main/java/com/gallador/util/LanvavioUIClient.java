package com.gallador.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixrelor.base.BaseActivity;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Crosswalk UI client of the shop pages: shows the progress layout while a page loads, and when an app page
 * has loaded after a navigation, hands the page the user info and fires ready.
 */
public class LanvavioUIClient extends XWalkUIClient {
    private RelativeLayout mProcessRl;
    private BaseActivity activity;

    public LanvavioUIClient(XWalkView view, RelativeLayout mProcessRl, BaseActivity activity) {
        super(view);
        this.mProcessRl = mProcessRl;
        this.activity = activity;
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
        if (mProcessRl != null) {
            mProcessRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
        if (mProcessRl != null) {
            mProcessRl.setVisibility(View.GONE);
        }
        if (HandlerH5Utils.setUserInfoFlag && url != null && (url.contains(HandlerH5Utils.INTERNAL_URL)
                || url.contains(HandlerH5Utils.SHOP_ASSEST_FILE_PATH))) {
            HandlerH5Utils.setUserInfoFlag = false;
            HandlerH5Utils.fireSetUserInfo(activity, view);
            HandlerH5Utils.fireReady(activity, view);
        }
    }
}
