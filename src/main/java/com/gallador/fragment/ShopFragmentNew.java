/*
 * Hosts the shop's H5 pages in a Crosswalk web view with a native title bar above it. onCreateView
 * registers the fragment on EventBus and prepares the view through HandlerH5Utils, and
 * onActivityCreated loads the first page. The onEventMainThread handlers then answer pending
 * JavaScript requests for login, share and nav bar, load pages on param events and show
 * forced-update progress. The pending requests live in static HandlerH5Utils fields, each holding
 * a call id and the web view that asked. A handler answers only when that stored view is this
 * fragment's view, then clears the fields so each request gets one answer.
 */
package com.gallador.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.example.yangxiaolong.commonlib.util.JsonUtil;
import com.welletix.activity.main.MainActivity_pt_new;
import com.gallador.model.ShareStatus;
import com.gallador.model.ShopForceUpDateEvent;
import com.gallador.model.ShopLoginStatus;
import com.gallador.model.ShopNavBarEvent;
import com.gallador.model.ShopParamEvent;
import com.gallador.model.UserInfoData;
import com.gallador.util.HandlerH5Utils;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.bluetooth.activeandroid.util.LogUtil;

import de.greenrobot.event.EventBus;

import org.common.lang.StringUtil;
import org.xwalk.core.XWalkView;

import static com.gallador.util.HandlerH5Utils.currentLoginCallId;
import static com.gallador.util.HandlerH5Utils.currentNavBarCallId;
import static com.gallador.util.HandlerH5Utils.currentNavBarParam;
import static com.gallador.util.HandlerH5Utils.currentNavBarXwalkView;
import static com.gallador.util.HandlerH5Utils.currentShareCallId;
import static com.gallador.util.HandlerH5Utils.currentXwalkViewNormal;

/**
 * 商城产品主界面(内嵌H5)
 */
@SuppressLint("JavascriptInterface")
public class ShopFragmentNew extends Fragment {

    /**
     * Compared by identity with the static web views in HandlerH5Utils to tell whether a pending
     * request came from this fragment.
     */
    private XWalkView xWalkView;
    /**
     * Title bar widgets are bound in initViews and shown or hidden by setBarVisible.
     */
    public LinearLayout titleBar;
    public TextView titleText, shareText, backText;

    private String demoUrl = "http://static.shop.example/lanvavio/build/demo.html";
    private String devUrl = "http://10.0.50.49/tangyi/mall-h5/build/www/shop/index.html";

    /**
     * Overlay handed to initXWalkView; made visible while a forced update runs and hidden when it
     * finishes or fails.
     */
    private RelativeLayout customLayout;
    private boolean pendingFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps a recreated view from registering the same fragment instance a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When the view is recreated, the old web view is destroyed and removed from the helper's
        // list before the field is replaced, so the helper does not keep a stale view.
        if (xWalkView != null) {
            xWalkView.onDestroy();
            HandlerH5Utils.removexWalkview(xWalkView);
        }

        View view = inflater.inflate(R.layout.fragment_shop_new, null);
        customLayout = (RelativeLayout) view.findViewById(R.id.custom_rl);
        xWalkView = (XWalkView) view.findViewById(R.id.xwalk_webview);
        // The view must be initialised and added here, before onActivityCreated asks the helper to
        // load a page into it.
        HandlerH5Utils.initXWalkView(xWalkView, (BaseActivity)getActivity(), customLayout);
        HandlerH5Utils.addxWalkview(xWalkView);
        initViews(view);
        return view;
    }

    /**
     * With arguments, a page loads only if PageToUrl is non-empty, so a bundle without that key
     * loads nothing. With no arguments, index.html under IndexDir is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String pageToUrl = bundle.getString(HandlerH5Utils.PageToUrl);
            if (!StringUtil.isEmpty(pageToUrl)) {
                //handler Bundle :PageToUrl
                HandlerH5Utils.handleRedirect(pageToUrl, (BaseActivity) getActivity(), xWalkView);
            }
        } else {
            //直接在index文件夹下加载
            HandlerH5Utils.loadUrl(HandlerH5Utils.IndexDir+"/index.html", getActivity(), xWalkView);
        }
    }

    private void initViews(View view) {
        backText = (TextView) view.findViewById(R.id.backTv);
        titleBar = (LinearLayout) view.findViewById(R.id.lltitleBar);
        titleText = (TextView) view.findViewById(R.id.titleTv);
        shareText = (TextView) view.findViewById(R.id.shareTv);

    }

    /**
     * Takes a View visibility constant and applies it to the bar, title and back button, leaving
     * shareText untouched. Each call sets the back listener again, which hands the press to
     * callNativeBack, and refreshes the title from the static NavBarTitle.
     */
    public void setBarVisible(int visible) {
        titleBar.setVisibility(visible);
        titleText.setVisibility(visible);
        backText.setVisibility(visible);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlerH5Utils.callNativeBack(getActivity(), xWalkView);
            }
        });
        titleText.setText("" + HandlerH5Utils.NavBarTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming timers and showing the view restarts the page's scripts that onPause stopped.
        if (xWalkView != null) {
            xWalkView.resumeTimers();
            xWalkView.onShow();
        }
        // The log line reads through the activity, so it is skipped while the fragment is
        // detached.
        if(getActivity()!=null)
        LogUtil.d("DownLoadZern当前商城加载的IndexDir目录", " " + HandlerH5Utils.getUrlIndex(getActivity()) + "  ");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing timers and hiding the view stops page scripts while the fragment is not visible.
        if (xWalkView != null) {
            xWalkView.pauseTimers();
            xWalkView.onHide();
        }
    }

    /**
     * Login and LoginFail answer the pending login callback only when a call id is set and the
     * stored view is this one, then clear both fields. On Login, the stored user-info JSON is
     * parsed into UserInfoData and sent back. LoginOut answers nothing.
     */
    public void onEventMainThread(ShopLoginStatus event) {
        int status = event.getStatus();
        switch (status) {
            case ShopLoginStatus.Login:
                if (!StringUtil.isEmpty(currentLoginCallId)&&currentXwalkViewNormal!=null&&xWalkView==currentXwalkViewNormal) {
                    String userInfo = HandlerH5Utils.getUserInfo(getActivity());
                    UserInfoData callBackData = JsonUtil.Parser.fromJson(userInfo, UserInfoData.class);
                    //登录
                    HandlerH5Utils.jsOnSuccessCallBackLogin(currentLoginCallId, getActivity(), xWalkView, callBackData);
                    currentLoginCallId = null;
                    currentXwalkViewNormal = null;
                }
                break;
            case ShopLoginStatus.LoginOut:
                break;
            case ShopLoginStatus.LoginFail:
                if (!StringUtil.isEmpty(currentLoginCallId)&&currentXwalkViewNormal!=null&&xWalkView==currentXwalkViewNormal) {
                    HandlerH5Utils.jsOnFailCallBack(currentLoginCallId, getActivity(), xWalkView, event);
                    currentLoginCallId = null;
                    currentXwalkViewNormal = null;
                }
                break;
        }
        //只有回到主界面执行交互
        if (getActivity() != null && getActivity() instanceof MainActivity_pt_new)
            HandlerH5Utils.fireSetUserInfo(getActivity(), xWalkView);
    }

    /**
     * Status 10000 sends success, while 10001 and 10002 send failure. Any other status, say 5,
     * sends nothing but still clears the pending id. currentXwalkViewNormal is shared with the
     * login handler, so answering a share also clears the view that the login check tests.
     */
    public void onEventMainThread(ShareStatus event) {
        //如果当前回调为空或者当前有产品界面的webview为空或者跳转不一致  直接返回
        if (!StringUtil.isEmpty(currentShareCallId)&&currentXwalkViewNormal!=null&&xWalkView==currentXwalkViewNormal) {
            int status = event.getStatus();
            switch (status) {
                case 10000:
                    HandlerH5Utils.jsOnSuccessCallBack(currentShareCallId, getActivity(), xWalkView, event);
                    break;
                case 10001:
                    HandlerH5Utils.jsOnFailCallBack(currentShareCallId, getActivity(), xWalkView, event);
                    break;
                case 10002:
                    HandlerH5Utils.jsOnFailCallBack(currentShareCallId, getActivity(), xWalkView, event);
                    break;
            }
            currentShareCallId = null;
            currentXwalkViewNormal = null;
        }
    }

    /**
     * Only the stored view is compared here, not the call id. The bar is hidden or shown, success
     * is reported, and the view and id are cleared. currentNavBarParam is left as is.
     */
    public void onEventMainThread(ShopNavBarEvent event) {
        switch (event.getStatus()) {
            case ShopNavBarEvent.hideNavBar:
                //如果当前回调为空或者当前有产品界面的webview为空或者跳转不一致  直接返回
                if(currentNavBarXwalkView!=null&&currentNavBarXwalkView==xWalkView) {
                    setBarVisible(View.GONE);
                    HandlerH5Utils.jsOnSuccessCallBack(currentNavBarCallId, getActivity(), xWalkView);
                    currentNavBarXwalkView = null;
                    currentNavBarCallId = null;
                }
                break;
            case ShopNavBarEvent.showNavBar:
                //showNavbar  showTitle   showBackBtn
                //如果当前回调为空或者当前有产品界面的webview为空或者跳转不一致  直接返回
                if(currentNavBarXwalkView!=null&&currentNavBarXwalkView==xWalkView) {
                    setBarVisible(View.VISIBLE);
                    HandlerH5Utils.jsOnSuccessCallBack(currentNavBarCallId, getActivity(), xWalkView);
                    //置空
                    currentNavBarXwalkView = null;
                    currentNavBarCallId = null;
                }
                break;
        }
    }

    /**
     * Acts only inside MainActivity_pt_new. A param starting with "shop" loses that first "shop"
     * and the rest is appended to IndexDir, so "shop/a.html" becomes IndexDir + "/a.html". Any
     * other param is loaded unchanged.
     */
    public void onEventMainThread(ShopParamEvent event) {
        if(getActivity() instanceof MainActivity_pt_new){
            String param = event.getParam();
            if(param.startsWith("shop")) {
                String ttParam = param.replaceFirst("shop","");
                String redirUrl =HandlerH5Utils.IndexDir +ttParam;
                HandlerH5Utils.loadUrl(redirUrl, getActivity(), xWalkView);
            }else{
                HandlerH5Utils.loadUrl(param , getActivity(), xWalkView);
            }
        }
    }

    /**
     * Start shows a centred long toast and the overlay. Finish loads index.html from the directory
     * getUrlIndex now reports and hides the overlay. Fail hides the overlay and falls back to
     * index.html under IndexDir.
     */
    public void onEventMainThread(ShopForceUpDateEvent event) {
        Toast t;
        switch (event.getForceStatus()) {
            case ShopForceUpDateEvent.Start:
                t = Toast.makeText(getActivity(), "正在更新，请等待", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                customLayout.setVisibility(View.VISIBLE);
                break;
            case ShopForceUpDateEvent.Finish:
                t = Toast.makeText(getActivity(), "已经更新完毕了~", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                 //加载当前更新的版本
                String url = HandlerH5Utils.getUrlIndex(getActivity()) + "/index.html";
                HandlerH5Utils.loadUrl(url, getActivity(), xWalkView);
                customLayout.setVisibility(View.GONE);
                break;
            case ShopForceUpDateEvent.Fail:
                t = Toast.makeText(getActivity(), "强制更新失败", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                customLayout.setVisibility(View.GONE);
                HandlerH5Utils.loadUrl(HandlerH5Utils.IndexDir + "/index.html", getActivity(), xWalkView);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web view receives replies to activities it started.
        if (xWalkView != null) {
            xWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The web view is destroyed and deregistered first. Nav bar state is cleared only if the
     * pending request came from this view, so a later event cannot target a destroyed view.
     * Pending login and share state is not touched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (xWalkView != null) {
            xWalkView.onDestroy();
            HandlerH5Utils.removexWalkview(xWalkView);
        }
        EventBus.getDefault().unregister(this);
        if (currentNavBarXwalkView == xWalkView) {
            currentNavBarXwalkView = null;
            currentNavBarCallId = null;
            currentNavBarParam = null;
        }
    }
}
