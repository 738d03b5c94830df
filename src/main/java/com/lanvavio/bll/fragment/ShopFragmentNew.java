/*
 * Shows the shop's hybrid web page in a web view, and reacts to bus events that load pages, push
 * user info and report progress on the shop's local web resources. loadPageToUrl either opens a
 * page passed in the arguments or, for the default index page, checks the resource version. A zero
 * version starts an update and leaves the load to the CopyAssetOrDownLoadStatus handler, which
 * redirects to needPageUrl on status 200 or 500. The version counter in LanvavioActionHandler is
 * shared static state: loadPageToUrl reads it and the status-500 branch raises it. The param and
 * status handlers act only when the host is MainActivity_pt_new and the event's repo is "shop",
 * and exceptions in every event handler are printed rather than rethrown.
 */
package com.lanvavio.bll.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.fragment.LanvavioWebFragment;
import com.welletix.sailerxwalkview.model.LanvavioParamEvent;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.sailerxwalkview.util.LanvavioUpdateHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SocialFragment subclasses this and overrides loadPageToUrl and the param and status handlers,
 * but inherits initWebKit, the login handler and pageStopTime.
 */
public class ShopFragmentNew extends LanvavioWebFragment {


    @Override
    public void initWebKit() {
        try {
            // Under MainActivity_pt_new the horizontal progress bar is hidden and null is passed
            // in its place below, so the helper receives no bar; any other host keeps it visible
            // and passes it on.
            hProgressBar.setVisibility(mActivity instanceof MainActivity_pt_new ? View.GONE : View.VISIBLE);

            LanvavioManagerHelper.getInstance().initWebKit(webKit, mActivity, mActivity instanceof MainActivity_pt_new ? null :
                    hProgressBar, errorPagell, mProcessRl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    @Override
    public void loadPageToUrl() {
        Bundle mArguments = getArguments();
        // A non-empty PageToUrl argument opens that page; otherwise the shop index is the target.
        if (mArguments != null && !TextUtils.isEmpty(mArguments
                .getString(LanvavioActionHandler.PageToUrl))) {
            // Trimmed before the second emptiness check, so an argument made only of spaces passes
            // the first test but then loads nothing and leaves the navigation bar untouched.
            String url = mArguments.getString(LanvavioActionHandler.PageToUrl).trim();

            if (!TextUtils.isEmpty(url)) {

                // The proxy helper decides per URL whether the native navigation bar is hidden,
                // before the redirect loads that URL.
                if (LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().isHideNavBar(url)) {
                    setNavigation(View.GONE);
                } else {
                    setNavigation(View.VISIBLE);
                }
                // Pages given as arguments load at once, whatever the resource version.
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                        handleRedirect(url, mActivity, webKit);

            }
        } else {
            // For the default page, the navigation bar is hidden only inside MainActivity_pt_new.
            if (mActivity instanceof MainActivity_pt_new) {
                setNavigation(View.GONE);
            } else {
                setNavigation(View.VISIBLE);
            }
            // Stored so that the status handler can load the index once the resources are ready,
            // on status 200 or 500.
            needPageUrl = "hybird://shop/index.html";
            //说明需要更新资源
            if (LanvavioActionHandler.CURRENT_H5FILES_VERSION==0) {
                mProcessRl.setVisibility(View.VISIBLE);//如果是首次，则第一次更新不能手动开启web页面。放开更新进度条让用户耐心等待
                updateLogo.setVisibility(View.VISIBLE);
                LanvavioUpdateHelper.getInstance().checkUpdate(mActivity, "shop");
            } else {
                //直接加载web页面。
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                        handleRedirect("hybird://shop/index.html", (BaseTopActivity) mActivity, webKit);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanvavioLoginStatus event) {
        // The parent handler runs first; afterwards the current user info is pushed into the page,
        // but only when hosted by MainActivity_pt_new.
        super.onEventMainThread(event);

        try {
            if (mActivity != null && mActivity instanceof MainActivity_pt_new) {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper()
                        .fireSetUserInfo(mActivity, webKit);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void pageStopTime() {
        super.pageStopTime();
        // After the parent's pageStopTime, the page-end log entry gets extTag "page-mall";
        // SocialFragment inherits this, so its page ends carry the same tag.
        HashMap<String, Object> map = new HashMap<>();
        map.put("extTag", "page-mall");
        LogController.onPageEnd(mActivity, this, map);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanvavioParamEvent event) {
        try {
            // Only "shop" events in MainActivity_pt_new are handled, and the event's param is
            // passed to handleRedirect as the target, as given.
            if (mActivity instanceof MainActivity_pt_new && "shop".equals(event.getRepo())) {
                String param = event.getParam();
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                        handleRedirect(param, (BaseTopActivity) mActivity, webKit);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CopyAssetOrDownLoadStatus event) {
        try {
            // Logged before the filter, so status events for every repo and host appear in the
            // log.
            JkysLog.d("QuillH5file", "event--" + event.getCopyStatus());
            // Status events for other repos, and every event when the fragment is hosted outside
            // MainActivity_pt_new, return here, so in other hosts this handler never loads
            // needPageUrl.
            if (!(mActivity instanceof MainActivity_pt_new) || !"shop".equals(event.getRepo()))
                return;
            // Status codes other than those listed fall through with no effect.
            switch (event.getCopyStatus()) {
                case 100://资源更新开始
                    // Both views must exist for the start message to show; if either is null,
                    // nothing changes.
                    if (mProcessRl != null && updateLogo != null) {
                        updateLogo.setVisibility(View.VISIBLE);
                        updateLogo.setText("正在更新资源中请稍后。。。");
                        mProcessRl.setVisibility(View.VISIBLE);
                    }
                    break;
                case 200://初始化拷贝
                    if (mProcessRl != null) {
                        mProcessRl.setVisibility(View.GONE);
                    }
                    // In this class needPageUrl is assigned only by the default branch of
                    // loadPageToUrl, so a fragment opened with a PageToUrl argument is not
                    // redirected here.
                    if (needPageUrl != null) {
                        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                                handleRedirect(needPageUrl, mActivity, webKit);
                    }
                    if (updateLogo != null) {
                        Log.d("QuillTestkadun", "--------BBBBBBBBBB-----------");
                        updateLogo.setVisibility(View.VISIBLE);
                        updateLogo.setText("资源初始化成功! 加载中...");
                        // Posting through the view runs the hide on the main thread 2000 ms later.
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("QuillTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    break;
                // Status 300 hides the progress layout and shows the event's toast message for
                // 2000 ms, falling back to a fixed text when that message is null or empty.
                case 300:
                    if (mProcessRl != null) {
                        mProcessRl.setVisibility(View.GONE);
                    }
                    if (updateLogo != null) {
                        updateLogo.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(event.getToastMsg())) {
                            updateLogo.setText(event.getToastMsg());
                        } else {
                            updateLogo.setText("资源Copy出错...请重试");
                        }
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("QuillTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);

                    }
                    break;
                case 400://下载或者校验失败
                    if (mProcessRl != null) {
                        mProcessRl.setVisibility(View.GONE);
                    }
                    if (updateLogo != null) {
                        updateLogo.setVisibility(View.GONE);
                    }
                    // The error text stays for 1500 ms, shorter than the 2000 ms used for the
                    // other messages.
                    if (updateErrorTv != null) {
                        updateErrorTv.setVisibility(View.VISIBLE);
                        updateErrorTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateErrorTv.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                    // The bundled assets for "shop" are copied only while CURRENT_H5FILES_VERSION
                    // is still 0; a nonzero version skips the copy.
                    if (LanvavioActionHandler.CURRENT_H5FILES_VERSION == 0) {
                        //表示首次下载失败，在没有网络的情况下，只能Copy一份Asset 资源jsonConf
                        LanvavioUpdateHelper.getInstance().CopyAssetWithNotNet("shop");
                    }
                    break;
                case 500://资源更新成功
                    if (mProcessRl != null) {
                        mProcessRl.setVisibility(View.GONE);
                    }
                    if (needPageUrl != null) {
                        // The new version is committed before the redirect, and only when
                        // needPageUrl is set. For example, NEW_H5FILES_VERSION 3 makes CURRENT 3,
                        // so later default loads take loadPageToUrl's else branch and skip the
                        // update check.
                        LanvavioActionHandler.CURRENT_H5FILES_VERSION = LanvavioActionHandler.NEW_H5FILES_VERSION;
                        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                                handleRedirect(needPageUrl, mActivity, webKit);
                    }
                    if (updateLogo != null) {
                        Log.d("QuillTestkadun", "--------BBBBBBBBBB-----------");
                        updateLogo.setVisibility(View.VISIBLE);
                        updateLogo.setText("资源更新成功! 加载中...");
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("QuillTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
