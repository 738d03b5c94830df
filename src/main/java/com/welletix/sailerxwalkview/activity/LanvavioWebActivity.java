/*
 * Hosts a LanvavioWebFragment in R.id.frame_WebFragment, creating it once and handing it the
 * trimmed PageToUrl extra as its argument, and forwards the title bar and loading calls of
 * TitleBarInterface to it. When isNeedRefresh is set, onResume answers the pending call held in
 * LanvavioActionHandler.currentCallId and currentXWalkView with an empty success, then clears that
 * shared state. Activity results go first to the proxy helper's payment handling and, if it does
 * not take them, to image picking.
 */
package com.welletix.sailerxwalkview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.activity.CommonTopActivity;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.sailerxwalkview.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.fragment.LanvavioWebFragment;
import com.welletix.sailerxwalkview.listener.TitleBarInterface;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

/**
 * A screen that shows one H5 page (the PageToUrl extra) in a LanvavioWebFragment. A page that
 * opened another with lanvavioAwait gets its answer when this screen comes back.
 */
public class LanvavioWebActivity extends CommonTopActivity implements TitleBarInterface {
    public LanvavioWebFragment fragment;
    /**
     * Read and reset in onResume; while true, the next resume answers the shared pending call
     * once.
     */
    public boolean isNeedRefresh;

    /**
     * onCreate calls this and then sets the arguments on whatever fragment it leaves, so an
     * override can supply another LanvavioWebFragment type.
     */
    public void initFragment() {
        fragment = new LanvavioWebFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanvavio_web);
        // After a restore the fragment manager has already recreated the fragment with its
        // arguments, so it is reused; adding a new one would stack a second page.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.frame_WebFragment) instanceof LanvavioWebFragment) {
            fragment = (LanvavioWebFragment) getSupportFragmentManager().findFragmentById(R.id.frame_WebFragment);
            return;
        }
        initFragment();
        String pageUrl = getIntent().getStringExtra(LanvavioActionHandler.PageToUrl);
        if (!TextUtils.isEmpty(pageUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString(LanvavioActionHandler.PageToUrl, pageUrl.trim());
            // Without the extra the fragment has no arguments and loadPageToUrl loads nothing.
            fragment.setArguments(bundle);
        }
        // Does not throw if the activity's state was already saved; the add can then be lost.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_WebFragment, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            // Both must be set for an answer to go out, but the fields are cleared below either
            // way.
            if (LanvavioActionHandler.currentCallId != null && LanvavioActionHandler.currentXWalkView != null) {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentCallId, this, LanvavioActionHandler.currentXWalkView, "");
            }
            LanvavioActionHandler.currentCallId = null;
            LanvavioActionHandler.currentXWalkView = null;
            isNeedRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // True means the payment result was consumed; this path returns before
            // super.onActivityResult, while an exception is printed and super still runs.
            if (LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().HandlerPayResult(requestCode, resultCode, data, this)) {
                return;
            }
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().pickImgForActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        // The guards cover calls made before onCreate has created the fragment.
        if (fragment != null) {
            fragment.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (fragment != null) {
            fragment.hideLoading();
        }
    }

    @Override
    public void setFragmentTitleText(String title) {
        if (fragment != null) {
            fragment.setTitleText(title);
        }
    }

    @Override
    public void setFragmentBackVisible(int backVisible) {
        if (fragment != null) {
            fragment.setBackVisible(backVisible);
        }
    }

    @Override
    public void setFragmentNavigation(int isNavigation) {
        if (fragment != null) {
            fragment.setNavigation(isNavigation);
        }
    }

    @Override
    public BaseTopFragment getLanvavioFragment() {
        return fragment;
    }
}
