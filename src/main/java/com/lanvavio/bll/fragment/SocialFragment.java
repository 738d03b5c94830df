/*
 * Shows the community web page by reusing ShopFragmentNew's web kit setup, login handling and
 * page-end logging, with the repo switched to "community". The default load targets the community
 * index and reads CURRENT_H5FILES_VERSION_SOCIAL instead of the shop counter, starting a
 * "community" update when it is 0. The param and status handlers override the parent's, so only
 * "community" events in MainActivity_pt_new drive redirects and progress messages here. On status
 * 500 the social counter is raised from NEW_SOCIAL_VERSION, which later default loads read to skip
 * the update check.
 */
package com.lanvavio.bll.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.model.LanvavioParamEvent;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.sailerxwalkview.util.LanvavioUpdateHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialFragment extends ShopFragmentNew {


    @Override
    public void loadPageToUrl() {
        Bundle mArguments = getArguments();
        if (mArguments != null && !TextUtils.isEmpty(mArguments
                .getString(LanvavioActionHandler.PageToUrl))) {
            // Trimmed before the second emptiness check, so a whitespace-only argument passes the
            // first test yet loads nothing and leaves the navigation bar as it was.
            String url = mArguments.getString(LanvavioActionHandler.PageToUrl).trim();

            if (!TextUtils.isEmpty(url)) {

                // The proxy helper makes the per-URL hide decision, as in the parent.
                if (LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().isHideNavBar(url)) {
                    setNavigation(View.GONE);
                } else {
                    setNavigation(View.VISIBLE);
                }
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                        handleRedirect(url, mActivity, webKit);

            }
        } else {
            // On the default page, the navigation bar is hidden only in MainActivity_pt_new.
            if (mActivity instanceof MainActivity_pt_new) {
                setNavigation(View.GONE);
            } else {
                setNavigation(View.VISIBLE);
            }
            // Replaces the parent's shop target; the status handler below redirects here on 200
            // and 500.
            needPageUrl = "hybird://community/index.html";
            //说明需要更新资源
            if (LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL==0) {
                mProcessRl.setVisibility(View.VISIBLE);//如果是首次，则第一次更新不能手动开启web页面。放开更新进度条让用户耐心等待
                updateLogo.setVisibility(View.VISIBLE);
                LanvavioUpdateHelper.getInstance().checkUpdate(mActivity, "community");
            } else {
                //直接加载web页面。
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().
                        handleRedirect("hybird://community/index.html", (BaseTopActivity) mActivity, webKit);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanvavioParamEvent event) {
        try {
            // Only "community" param events are redirected; without this override, the inherited
            // handler would act on "shop" events instead.
            if (mActivity instanceof MainActivity_pt_new && "community".equals(event.getRepo())) {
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
            // Logged before the filter, so every repo's status appears in the log.
            JkysLog.d("QuillH5file", "event--" + event.getCopyStatus());
            // Events for the "shop" repo, or outside MainActivity_pt_new, return here without
            // touching the views.
            if (!(mActivity instanceof MainActivity_pt_new) || !"community".equals(event.getRepo()))
                return;
            switch (event.getCopyStatus()) {
                case 100://资源更新开始
                    // The start message needs both views; otherwise nothing changes.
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
                    // In these classes needPageUrl is set only by the default branch of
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
                        // Posted through the view, the hide runs on the main thread 2000 ms later.
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("QuillTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    break;
                // Status 300 shows the event's toast message, or the fixed text when that message
                // is null or empty, then hides it after 2000 ms.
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
                    if (updateErrorTv != null) {
                        updateErrorTv.setVisibility(View.VISIBLE);
                        // The error text stays for 1500 ms.
                        updateErrorTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateErrorTv.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                    // Bundled "community" assets are copied only while the social counter is still
                    // 0; the shop counter plays no part.
                    if (LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL == 0) {
                        //表示首次下载失败，在没有网络的情况下，只能Copy一份Asset 资源jsonConf
                        LanvavioUpdateHelper.getInstance().CopyAssetWithNotNet("community");
                    }
                    break;
                case 500://资源更新成功
                    if (mProcessRl != null) {
                        mProcessRl.setVisibility(View.GONE);
                    }
                    if (needPageUrl != null) {
                        // Committed only when needPageUrl is set, and before the redirect. With
                        // NEW_SOCIAL_VERSION 2, for example, the counter becomes 2 and the next
                        // default load redirects without checking for updates.
                        LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = LanvavioActionHandler.NEW_SOCIAL_VERSION;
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
