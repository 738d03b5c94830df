/*
 * Inflates the page layout, keeps its views in public fields, sets up the web view through
 * LanvavioManagerHelper and loads the PageToUrl argument. The fragment is an EventBus subscriber
 * from onCreateView until onDestroyView. While subscribed it answers page calls left pending in
 * LanvavioActionHandler's static fields. Each event handler first checks that the stored web view
 * is this fragment's webKit, so with several pages open only the page that made the call is
 * answered, and it clears the fields after answering. onResume and onPause report page start and
 * end to LogController.
 */
package com.welletix.sailerxwalkview.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.libzxing.event.ContentData;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.jkyslog.LogController;
import com.welletix.model.ShareStatus;
import com.welletix.sailerxwalkview.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.model.LanvavioNavBarEvent;
import com.welletix.sailerxwalkview.model.LanvavioParamEvent;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Shows one H5 page in the app's web view with its title bar, progress, update notes and error
 * page. The page is the PageToUrl argument; subclasses pick their own start page.
 */
public class LanvavioWebFragment extends BaseTopFragment {
    /**
     * Compared by identity with the web views the action handlers store, to decide whether a
     * pending answer belongs to this page.
     */
    public WebView webKit;
    public ProgressBar hProgressBar;
    public LinearLayout errorPagell;
    public RelativeLayout mProcessRl;
    public TextView updateLogo;
    public TextView updateErrorTv;
    public LinearLayout titleBar;
    public TextView titleText;
    public TextView backText;
    public View loadingView;
    public String needPageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lanvavio_web, container, false);
        webKit = (WebView) view.findViewById(R.id.lanvavio_webview);
        hProgressBar = (ProgressBar) view.findViewById(R.id.lanvavio_progress);
        errorPagell = (LinearLayout) view.findViewById(R.id.lanvavio_error_page);
        mProcessRl = (RelativeLayout) view.findViewById(R.id.lanvavio_process_rl);
        updateLogo = (TextView) view.findViewById(R.id.lanvavio_update_logo);
        updateErrorTv = (TextView) view.findViewById(R.id.lanvavio_update_error);
        titleBar = (LinearLayout) view.findViewById(R.id.lanvavio_title_bar);
        titleText = (TextView) view.findViewById(R.id.lanvavio_title);
        backText = (TextView) view.findViewById(R.id.lanvavio_back);
        loadingView = view.findViewById(R.id.lanvavio_loading);
        // callNativeBack goes back in the page history, or finishes the activity at the first
        // page.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().callNativeBack(mActivity, webKit);
            }
        });
        // Paired with the unregister in onDestroyView, so events only arrive while the view and
        // webKit exist.
        EventBus.getDefault().register(this);
        // Must run before loadPageToUrl, so the settings, clients and NativeInterface are in place
        // before the first load.
        initWebKit();
        loadPageToUrl();
        return view;
    }

    public void initWebKit() {
        LanvavioManagerHelper.getInstance().initWebKit(webKit, mActivity, hProgressBar, errorPagell, mProcessRl);
    }

    public void loadPageToUrl() {
        Bundle arguments = getArguments();
        // Arguments are null when the activity had no PageToUrl extra.
        String url = arguments == null ? null : arguments.getString(LanvavioActionHandler.PageToUrl);
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            // The bar is decided per url before loading; if isHideNavBar returns true, the title
            // bar is GONE.
            setNavigation(LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().isHideNavBar(url) ? View.GONE : View.VISIBLE);
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().handleRedirect(url, mActivity, webKit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogController.onPageStart(mActivity, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing that onResume opened.
        pageStopTime();
    }

    public void pageStopTime() {
        LogController.onPageEnd(mActivity, this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so no event handler touches a detached webKit.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void setTitleText(String title) {
        // Null until onCreateView runs, which covers calls the activity forwards early.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setBackVisible(int visible) {
        if (backText != null) {
            backText.setVisibility(visible);
        }
    }

    public void setNavigation(int visible) {
        if (titleBar != null) {
            titleBar.setVisibility(visible);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Login or logout: the page gets the current user; a page's callLogin call is answered by the login's end. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanvavioLoginStatus event) {
        // Runs for every login status, logout included, whether or not a call is pending.
        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().fireSetUserInfo(mActivity, webKit);
        // Only Login and LoginFail end a pending callLogin; any other status leaves
        // currentLoginCallId set for a later event.
        if (!TextUtils.isEmpty(LanvavioActionHandler.currentLoginCallId) && LanvavioActionHandler.currentXwalkViewNormal == webKit
                && (event.getStatus() == LanvavioLoginStatus.Login || event.getStatus() == LanvavioLoginStatus.LoginFail)) {
            if (event.getStatus() == LanvavioLoginStatus.Login) {
                // The user info string is parsed into a JSON element, so Gson embeds it in data as
                // an object, not as a quoted string.
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentLoginCallId, mActivity, webKit,
                        new JsonParser().parse(LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().getUserInfo(mActivity)));
            } else {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(LanvavioActionHandler.currentLoginCallId, mActivity, webKit, event);
            }
            // Cleared so a later login event cannot answer the same call twice.
            // currentXwalkViewNormal is also the view the share answer checks, so this also stops
            // a pending share answer for this page.
            LanvavioActionHandler.currentLoginCallId = null;
            LanvavioActionHandler.currentXwalkViewNormal = null;
        }
    }

    /** A page's hideNavBar, showNavBar or configNavBar call, kept by its handler: the bar of that page follows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanvavioNavBarEvent event) {
        // Only the fragment whose web view made the call acts; the others leave the fields for it.
        if (LanvavioActionHandler.currentNavBarXwalkView == null || LanvavioActionHandler.currentNavBarXwalkView != webKit) {
            return;
        }
        if (event.getStatus() == LanvavioNavBarEvent.CONFIG) {
            try {
                // optString gives "" when the param has no title. A null or unparsable param
                // throws and is printed, and the page is still told success below.
                setTitleText(new JSONObject(LanvavioActionHandler.currentNavBarParam).optString("title"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any status that is neither CONFIG nor HIDE, that is SHOW, makes the bar visible.
            setNavigation(event.getStatus() == LanvavioNavBarEvent.HIDE ? View.GONE : View.VISIBLE);
        }
        // Answered with an empty data map.
        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentNavBarCallId, mActivity, webKit);
        LanvavioActionHandler.currentNavBarXwalkView = null;
        LanvavioActionHandler.currentNavBarCallId = null;
    }

    /** The share that a page opened (openShare) ended: the page is told; 10000 is success, 10001 and 10002 are failure. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareStatus event) {
        // Needs both the call id and this web view, so a share started from another page is left
        // to that page's fragment.
        if (TextUtils.isEmpty(LanvavioActionHandler.currentShareCallId) || LanvavioActionHandler.currentXwalkViewNormal != webKit) {
            return;
        }
        if (event.getStatus() == 10000) {
            // The whole ShareStatus becomes the data of the answer, in both branches.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentShareCallId, mActivity, webKit, event);
        } else {
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(LanvavioActionHandler.currentShareCallId, mActivity, webKit, event);
        }
        LanvavioActionHandler.currentShareCallId = null;
        LanvavioActionHandler.currentXwalkViewNormal = null;
    }

    /** The scan that a page asked for (scanCode, whose scanner names no "from") ended: its text answers the page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentData event) {
        // A non-empty "from" marks a scan meant for another consumer. currentCallId and
        // currentXWalkView are also the fields the activity's onResume answers and clears.
        if (!TextUtils.isEmpty(event.getFrom()) || LanvavioActionHandler.currentCallId == null || LanvavioActionHandler.currentXWalkView != webKit) {
            return;
        }
        // The scanned text is the data of the answer.
        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentCallId, mActivity, webKit, event.getContent());
        LanvavioActionHandler.currentCallId = null;
        LanvavioActionHandler.currentXWalkView = null;
    }

    /**
     * Empty here; a subclass can override this subscriber to react while the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanvavioParamEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CopyAssetOrDownLoadStatus event) {
    }
}
