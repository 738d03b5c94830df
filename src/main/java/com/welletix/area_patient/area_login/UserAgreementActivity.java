/*
 * Hosts a web page in a LanvavioWebFragment above two buttons and reports the user's accept or
 * decline back to the caller. onCreate builds the fragment, passes it the trimmed PageToUrl extra
 * when one is present, and adds it to the frame. The title-bar and loading calls are forwarded to
 * that fragment once it exists. Payment and image-picker results go to the shared proxy helper. An
 * OnlineFishEvent from the EventBus closes the screen.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welletix.activity.CommonTopActivity;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysim.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.event.OnlineFishEvent;
import com.welletix.sailerxwalkview.fragment.LanvavioWebFragment;
import com.welletix.sailerxwalkview.listener.TitleBarInterface;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the page from the PageToUrl extra in a LanvavioWebFragment and returns the user's accept or
 * decline choice to the caller.
 */
public class UserAgreementActivity extends CommonTopActivity implements TitleBarInterface {
    public LanvavioWebFragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragmentBackVisible(int backVisible) {

    }

    /**
     * Runs the activity's own hiding first, then the fragment's; the null check covers calls made
     * before initFragment has run.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (fragment != null) {
            fragment.hideLoading();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (fragment != null) {
            fragment.showLoading();
        }
    }

    /**
     * The same code is used for both buttons, so a caller must read the RESULTSTR boolean extra to
     * tell accept from decline.
     */
    public static final int RESULTCODE = 54321;
    public static final String RESULTSTR = "RESULTSTR";
    public LanvavioWebFragment fragment;
    /**
     * When true, the next onResume sends one success callback to the pending web call and then
     * clears the flag.
     */
    public boolean isNeedRefresh;//返回是否需要刷新

    @Override
    public void setFragmentTitleText(String title) {
        if (fragment != null)
            fragment.setTitleText(title);
    }

    @Override
    public void setFragmentNavigation(int isNavigation) {
        if (fragment != null)
            fragment.setNavigation(isNavigation);
    }

    @Override
    public BaseTopFragment getLanvavioFragment() {
        return fragment;
    }

    /**
     * Creates a new fragment on every call; onCreate calls it once, before the fragment is given
     * arguments and added.
     */
    public void initFragment() {
        fragment = new LanvavioWebFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the payment handler returns true, the method returns here, skipping both the
        // image-picker handling and super.onActivityResult.
        try {
            //处理支付回调
            if (LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().HandlerPayResult(requestCode, resultCode, data, this))
                return;
            //处理第三方图片选择回调
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().pickImgForActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            // An exception from either helper is only printed, and super.onActivityResult still
            // runs below.
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        // Matched by the unregister in onDestroy, so the OnlineFishEvent subscriber is live for
        // the activity's whole lifetime.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String pageurl = intent.getStringExtra(LanvavioActionHandler.PageToUrl);
        initFragment();
        // With a null or empty extra the fragment gets no arguments at all.
        if (!TextUtils.isEmpty(pageurl)) {
            pageurl = pageurl.trim();
            Bundle bundle = new Bundle();
            bundle.putString(LanvavioActionHandler.PageToUrl, pageurl);
            fragment.setArguments(bundle);
        }
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_WebFragment,
                fragment).show(fragment).commitAllowingStateLoss();

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Accept sends true under RESULTSTR; the decline handler below sends false with
                // the same result code.
                intent.putExtra(RESULTSTR,true);
                setResult(RESULTCODE,intent);
                finish();
            }
        });
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(RESULTSTR,false);
                setResult(RESULTCODE,intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            if (LanvavioActionHandler.currentCallId != null && LanvavioActionHandler.currentXWalkView != null)
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentCallId, this, LanvavioActionHandler.currentXWalkView, "");
            // The shared static call id and view are cleared even when the callback was not sent,
            // so a later resume cannot answer the same web call twice.
            LanvavioActionHandler.currentCallId = null;
            LanvavioActionHandler.currentXWalkView = null;
            isNeedRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnlineFishEvent event) {
        finish();
    }


}
