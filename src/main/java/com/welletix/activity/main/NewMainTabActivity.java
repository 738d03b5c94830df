package com.welletix.activity.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.model.MsgUnreadCountPOJO;
import com.welletix.fragment.TrumpHomeFragment;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysim.IMManager;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysinterface.MessageService;
import com.welletix.jkysinterface.model.resp.pt.RedirectData;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.network.PtListener;
import com.welletix.sailerxwalkview.listener.ShopBackListener;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.sailerxwalkview.util.LanvavioUpdateHelper;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.MainSelector;
import com.ralrelor.PtLIstenerPresent;
import com.dorsafen.manager.BaseMedicalVolleyImpl;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.WindowData;
import com.dorsafen.tool.DownLoadApkUtil;
import com.dorsafen.tool.MessageDialog;
import com.dorsafen.tool.NoticeDialog;
import com.dorreza.LoginHelper;
import com.cyrera.activity.NewSocialMainActivity;
import com.welletix.jkysbase.ZernToast;
import com.cyrera.event.RecentActEvent;
import com.ixrelor.App;
import com.ixrelor.area_patient.AppAPI;
import com.welletix.area_patient.area_home.BannerActivity;
import com.welletix.area_patient.area_login.ChooseGenderActivity;
import com.ixrelor.area_patient.area_login.FinishAppEvent;
import com.ixrelor.area_patient.area_login.ValidationAppverPOJO;
import com.welletix.area_patient.area_mine.HealthGuidePOJO;
import com.welletix.area_patient.area_mine.HealthOptionsPOJO;
import com.welletix.area_patient.area_mine.MineFragment;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.welletix.area_patient.entity.CollectUserInfoBean;
import com.ixrelor.area_patient.entity.ReportReceiverData;
import com.ixrelor.area_system_option.SysconfHealthGuideAPI;
import com.ixrelor.area_system_option.SystemOptionAPI;
import com.ixrelor.base.BaseActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.ixrelor.base.RecentActData;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.util.DateFormatUtils;
import com.ixrelor.util.LoadingDialog;
import com.ixrelor.util.MIUIUtil;
import com.ixrelor.widget.TabView;
import com.lanvavio.bll.fragment.ShopFragmentNew;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewMainTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives the activity within the process. 0 is
     * shop, 1 home, 2 mine. It starts at 0, so the first onResume in a new process selects tab 0;
     * re-creation restores it from the bundle.
     */
    public static int pageIndex = 0;
    private ShopBackListener shopBackListener;
    private IMManager imManager;
    private List<ChatGroup> mListSections;
    private MyInfoUtil myInfoUtil;
    private List<ReportReceiverData> rrds;
    private long mLastTime = 0;
    public void setShopBackListener(ShopBackListener shopBackListener) {
        this.shopBackListener = shopBackListener;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can restore the selected tab.
        outState.putInt("pageIndex", pageIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        if (savedInstanceState != null) {   //被动创建
            pageIndex = savedInstanceState.getInt("pageIndex");
        }
        myInfoUtil = new MyInfoUtil();
        // isAutoCreated is true on re-creation. The jumptarget and chatGroup redirects are then
        // skipped, so restoring the activity does not repeat navigation.
        intentHandle(getIntent(), savedInstanceState == null ? false : true);   //处理启动Intent
        activityCreate();
    }

    private void activityCreate() {
        initView();
        apkUtil = new DownLoadApkUtil(new LoadingListener(this),
                DownLoadApkUtil.downLoadUrl);
        mHander = new LoadHandler(this);
        // 初始化首页碎片，并添加到容器
        mHomePageFragment = new TrumpHomeFragment(); //首页
        if (mShowFragment == null) {
            mShowFragment = mHomePageFragment;

            // Home is added visible and shop hidden. Tab switches then only hide and show
            // fragments in the container.
            getTransaction().add(R.id.fragment_content, mShowFragment)
                    .show(mShowFragment).commitAllowingStateLoss();
        }

        if (mShopFragment == null) {
            mShopFragment =  new ShopFragmentNew();//商城
            getTransaction().add(R.id.fragment_content, mShopFragment)
                    .hide(mShopFragment).commitAllowingStateLoss();
        }

        // Paired with unregister in onDestroy. The onEventMainThread methods are delivered on the
        // main thread.
        EventBus.getDefault().register(this);
        //注册广播接收者
        msgCenterBroadcast = new MsgCenterBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.daltevik.wentang.healthguide.broadcast");
        registerReceiver(msgCenterBroadcast, intentFilter);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Visitors get uid "-1000" and "anonymous" tokens written before any request below
                // is issued. Only logged-in users fetch the collect-info check and the unread
                // count.
                if (LoginHelper.getInstance().isVisitor()) {
                    String uid = "-1000";
                    String token = "anonymous";
                    KeyValueDBService mValueDBService = KeyValueDBService.getInstance();
                    mValueDBService.put("uid", uid);
                    mValueDBService.put("token", token);
                    mValueDBService.put("newToken", "anonymous");
                }
                if (!LoginHelper.getInstance().isVisitor()) {
                    MedicalApiManager.getInstance().getIsCollectUserInfo(new MedicalImpl(NewMainTabActivity.this));
                    getDataFromNetSetRedPoint();//未读消息红点
                }
                // 请求弹窗数据
                getWindowInform();
                //检查版本
                AppAPI.getInstance(getApplicationContext()).getValidationAppVer(NewMainTabActivity.this, Const.getAppVer(getApplicationContext()));
                String s = CasheDBService.getInstance(context).findValue("sysconf-healthGuide-version");
                long t = 0l;
                try {
                    // A missing or non-numeric cached version leaves t at 0. Long.valueOf(null)
                    // also throws NumberFormatException, so null is covered by the catch.
                    t = Long.valueOf(s);
                } catch (NumberFormatException e) {
                }
                SysconfHealthGuideAPI.getInstance(context).getSystemHealthGuide(NewMainTabActivity.this, t);

                versionConf = CasheDBService.getInstance(context).findValue("sysconf-systemSetting-version");
                // A missing or empty value becomes "0". onResponse stores getResponseDataTime()
                // under this key after a successful HealthOptionsPOJO.
                if (versionConf == null || versionConf.equals("")) {
                    versionConf = "0";
                }
                SystemOptionAPI.getInstance(context).getHealthsOptions(NewMainTabActivity.this, "health_file_setting",
                        Long.valueOf(versionConf));
                SystemOptionAPI.getInstance(context).getSysconfReport();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JkysLog.e("devtag", "onResume");
        activityResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intentHandle(intent, false);
    }
    private void intentHandle(Intent dataIntent, boolean isAutoCreated) {
        // 处理消息推送
        if (App.pushIntent != null) {
            // The pending push intent is launched once and then cleared, so a later intent does
            // not launch it again.
            startActivity(App.pushIntent);
            App.pushIntent = null;
        }

        jumptarget = (RedirectData) dataIntent.getSerializableExtra("jumptarget");
        if (!isAutoCreated && jumptarget != null) {
            goToTargetActivity(jumptarget.getType(), jumptarget.getUrl());
        }
        String outLinkProtocol = dataIntent.getStringExtra("outLinkProtocol");
        // externalFlag lets the outbound link run at most once per activity instance, even if
        // later intents carry outLinkProtocol.
        if (outLinkProtocol != null && !externalFlag) {
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().hideOutLinkUrl(this, outLinkProtocol);   //hideOutLinkUrl, 外链跳转
            externalFlag = true;
        }

        // 处理圈子消息
        ChatGroup notifyExtra = (ChatGroup) dataIntent.getSerializableExtra("chatGroup");
        if (!isAutoCreated && notifyExtra != null) {
            JkysLog.e("IMTAG", "MainActivity notifyExtra:---" + notifyExtra);
            goToTargetActivity("NATIVE", "notify-entry-chat", notifyExtra);
        }

        MainSelector.showSwitchMainPageDialogIfNeed();  //切换新首页
    }

    /**
    * View触发时流程：
    * 1. 刷新当前tab
    * 2. 小店活动弹窗
    * 3. 设置弹窗行为逻辑
    * 4. 是否有新版本更新
    * */
    private void activityResume() {
        JkysLog.e("devtag", "activityResume");
        setState(pageIndex, false);

        // 小店活动弹窗
        showShopDialog(tabPage);

        // 弹窗-显示
        showWindowMessage(tabPage, mWindowMsgData);     //弹窗行为逻辑
        // 是否有新版本更新
        if (pojo != null) {
            // pojo is kept, so a forced update reopens the dialog on every resume, each time as a
            // new dialog.
            if (pojo.getCode() == 6200) {
                String version = pojo.getLatestVer();
                String message = pojo.getMessage();
                showCheckVersionDialog(version, message, true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops EventBus delivery during teardown. Exceptions in the block are
        // printed and swallowed so super.onDestroy always runs.
        EventBus.getDefault().unregister(this);
        try {
            unregisterReceiver(msgCenterBroadcast);
            if (mShopFragment != null) {
                mShopFragment.onDestroy();
            }
            if (mHomePageFragment != null) {
                mHomePageFragment.onDestroy();
            }
            if (mMineFragment != null) {
                mMineFragment.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private TabView child1, child2, child3;
    private ImageView homeTabIv;
    private TextView homeTabTv;
    private int selectType = -1;// 当前选中的
    private boolean isChidFmCreated = false;

    private LinearLayout tabLayout;
    private RelativeLayout rl_tab2;


    private LinearLayout tab2;

    /**
     * The last visibility applied by setTabBarAnimVisible, either VISIBLE or GONE. The back key
     * and activity results read it together with fragmentIndex 0.
     */
    public int llTabVisible = View.VISIBLE;

    /**
     * 初始化控件
     */
    private void initView() {
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        child1 = (TabView) findViewById(R.id.tab1);
        child2 = (TabView) findViewById(R.id.tab2);
        child3 = (TabView) findViewById(R.id.tab3);
        rl_tab2 = (RelativeLayout) findViewById(R.id.rl_tab2);
        tab2 = (LinearLayout) findViewById(R.id.tab22);
        homeTabTv = (TextView) tab2.findViewById(R.id.tab3_title);
        homeTabIv = (ImageView)tab2.findViewById(R.id.tab_home_iv);
        child1.setData("小店", R.drawable.tab_shop_selector_new);
        child3.setData("我的", R.drawable.tab_person_selector_new);

        //打tag类型
        child1.setTag(0);
        tab2.setTag(1);
        child3.setTag(2);

        //点击事件
        child1.setOnClickListener(this);
        child2.setOnClickListener(this);
        tab2.setOnClickListener(this);
        child3.setOnClickListener(this);

        //初始化被选中选项
        child2.setSelected(true);
    }

    public void onEventMainThread(RecentActEvent event) {
        showShopDialog(tabPage);
    }

    /**
     * 小店活动弹窗逻辑
     * 1. 从数据库获取本tab下的缓存数据
     * 2. 判断活动是否过期
     * 3. 展示过的活动不再展示
     *
     * 内容：1. tab索引 2. 弹窗截止时间 3. 图片URL地址 4. 见read_state
     *
     * @param tabPage tab索引
     * */
    private void showShopDialog(int tabPage) {
        // The cache key is the tab index as text ("0", "1" or "2"), the same values as the tab
        // tags set in initView. A missing or empty entry shows nothing.
        String valueContent = (CasheDBService.getInstance(context).findValue(tabPage + ""));
        if (!TextUtils.isEmpty(valueContent)) {
            RecentActData recentActData = GSON.fromJson(valueContent, new TypeToken<RecentActData>() {
            }.getType());
            if (recentActData != null && recentActData.getData() != null) {
                RecentActData.DataEntity actData = recentActData.getData();
                int targetType = actData.getTargetType();
                String readState = actData.getReadState();
                RecentActData.DataEntity.DataEntityChild childData = actData.getData();

                if (childData != null) {
                    String deadlineStr = childData.getDeadline();   //截止时间
                    Long deadline = DateFormatUtils.getTime(deadlineStr);
                    // Adds 86,400,000 ms (1000 × 60 × 60 × 24), one day, to the parsed deadline. A
                    // deadline that parses to the start of a day therefore stays eligible until
                    // the start of the next day.
                    deadline = deadline + 1000 * 60 * 60 * 24;
                    // Both conditions must hold: the stored readState is not "read", and now is at
                    // or before the extended deadline. readState becomes "read" only after the
                    // popup image loads (see loadImageSuccess), so a popup whose image never loads
                    // stays eligible.
                    if (!"read".equals(readState) && deadline >= System.currentTimeMillis()) {
                        String picUrl = childData.getPicUrl();      //图片地址
                        String targetPage = actData.getTargetPage();    //URL-地址
                        showStoreVouchersDialog(picUrl, targetPage, actData, targetType, null);
                    }
                }
            }
        }
    }

    public void onEventMainThread(LanvavioLoginStatus event) {
        // Status 10000 for a non-visitor repeats the logged-in startup requests.
        if (event.getStatus() == 10000 && !LoginHelper.getInstance().isVisitor()) {
            MedicalApiManager.getInstance().getIsCollectUserInfo(new MedicalImpl(this));
            getDataFromNetSetRedPoint();
        }

        if (!isChidFmCreated) {
        }
    }

    public void onEventMainThread(FinishAppEvent event) {
        finish();
    }

    private MsgCenterBroadcast msgCenterBroadcast;

    private RedirectData jumptarget;
    private boolean externalFlag = false;

    public void goToTargetActivity(String type, String url) {
        goToTargetActivity(type, url, null);
    }

    public <T> void goToTargetActivity(String type, String url, T extra) {
        // Both type and url must be non-empty. Types other than WEB_PAGE and NATIVE are ignored.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
            if ("WEB_PAGE".equals(type)) {
                JkysLog.e("action", "BannerActivity 0");

                Intent intent = new Intent(this, BannerActivity.class);
                intent.putExtra("pageToUrl", url);
                startActivity(intent);
            } else if ("NATIVE".equals(type)) {
                if ("page-record".equals(url)) {
                }
                if (extra != null) {
                    IntentUtil.startIntent(url, NewMainTabActivity.this, null, extra);
                } else {
                    IntentUtil.startIntent(url, NewMainTabActivity.this, null);
                }
            }
        }
    }

    public void checkMineRedPoint() {
    }
    private int fragmentIndex = -1;// 当前碎片标识
    private long baseId = 0;
    /**
     * The tab that popups are evaluated for. It starts at 1 and changes only on tab clicks, not
     * inside setState.
     */
    private int tabPage = 1;
    private ShopFragmentNew mShopFragment;
    private TrumpHomeFragment mHomePageFragment;
    private BaseTopFragment mShowFragment;
    private MineFragment mMineFragment;

    @Override
    public void onClick(View v) {
        // Views without an Integer tag go to super.onClick. A tag of another type throws
        // ClassCastException, which is caught and handled the same way. child2 has no tag.
        Integer tag = null;
        try {
            tag = (Integer) v.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tag != null) {
            int index = tag;
            // Clicking the tab that is already selected does nothing: no log, no switch and no
            // popup check.
            if (fragmentIndex != index) {
                if (tag == 1) {
                    if (MainSelector.isNeedNewMain())
                        LogController.insertLog("event-mall-tab-trump");
                    else
                        LogController.insertLog("event-mall-tab");

                }
                setState(index, true); //切换至指定Fragment
                // Set after setState, so both popup checks below run for the new tab.
                tabPage = index;   //获取tab类型
                //新版本
                showShopDialog(tabPage);
                //老版本
                showWindowMessage(tabPage, mWindowMsgData);
            }
        } else {
            super.onClick(v);
        }
    }


    /**
     *
     * 设置当前页展示内容
     * */
    public void setState(int state, boolean isAddLog) {
        child1.setSelected(false);
        tab2.setSelected(false);
        child3.setSelected(false);
        homeTabTv.setSelected(false);
        fragmentIndex = state;
        if (mShowFragment != null) {
            // Each step commits its own transaction with commitAllowingStateLoss, so a call after
            // onSaveInstanceState does not throw, though the change may be lost when the activity
            // is restored.
            getTransaction().hide(mShowFragment).commitAllowingStateLoss();
        }
        SingletonData.getInstance().tabbarDefaultSelect = state;

        switch (state) {
            case 0:
                try {
                    // Exceptions from the update check are printed and ignored so the tab switch
                    // still completes.
                    LanvavioUpdateHelper.getInstance().checkUpdate(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                homeTabIv.setImageResource(R.drawable.tab_home_new);
                child1.setSelected(true);
                if (mShopFragment == null) {
                    mShopFragment = new ShopFragmentNew();
                    getTransaction().add(R.id.fragment_content, mShopFragment).commitAllowingStateLoss();
                }
                child1.setImgUnreadVisiable(false);
                // Stopping the old fragment's timer before the swap and starting the new one after
                // it keeps pageStopTime and pageStartTime paired per fragment.
                mShowFragment.pageStopTime();
                mShowFragment = mShopFragment;
                mShowFragment.pageStartTime();
                break;
            case 1:
                homeTabIv.setImageResource(R.drawable.tab_home_selected_new);
                if (isAddLog) {
                    if (MainSelector.isNeedNewMain()) {
                        LogController.insertLog("event-home-tab-trump");
                    } else {
                        LogController.insertLog("event-home-tab");
                    }
                }
                // Logged on every call for tab 1, including the onResume refresh. The event-* logs
                // need isAddLog, which is true only for clicks.
                if (!MainSelector.isNeedNewMain()) {
                    LogController.insertLog("page-index");   //记录切换到首页
                } else {
                    LogController.insertLog("page-index-trump");   //记录切换到首页
                }
                tab2.setSelected(true);
                homeTabTv.setSelected(true);
                if (mHomePageFragment == null) {
                    mHomePageFragment = new TrumpHomeFragment();
                    getTransaction().add(R.id.fragment_content, mHomePageFragment).commitAllowingStateLoss();
                }
                mShowFragment.pageStopTime();
                mShowFragment = mHomePageFragment;
                mShowFragment.pageStartTime();
                break;
            case 2:
                homeTabIv.setImageResource(R.drawable.tab_home_new);
                child3.setSelected(true);
                LogController.insertLog("page-my-trump");   //记录切换到我的
                if (isAddLog) {
                    LogController.insertLog("event-my-trump");   //记录点击我的
                }
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    getTransaction().add(R.id.fragment_content, mMineFragment).commitAllowingStateLoss();
                }
                mShowFragment.pageStopTime();
                mShowFragment = mMineFragment;
                mShowFragment.pageStartTime();
                break;
        }
        if (MIUIUtil.isMIUIV6() && pageIndex != state && state != 1) {
            if (pageIndex == 1) {
            }
        }
        getTransaction().show(mShowFragment).commitAllowingStateLoss();
        pageIndex = state;
    }

    private FragmentTransaction getTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    private ValidationAppverPOJO pojo;


    private DownLoadApkUtil apkUtil;
    private LoadingDialog mLoadingDialog;
    private int length, totalLengths;
    private LoadHandler mHander;

    String versionConf;

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        hideLoadDialog();
        if (response instanceof ValidationAppverPOJO) {
            pojo = (ValidationAppverPOJO) response;
            if (pojo != null) {
                // 6200 forces an update and 6100 suggests one. A suggested version is skipped once
                // "version_<latestVer>" is cached, which the cancel button writes.
                if (pojo.getCode() == 6200) {       //６２００,强制升级
                    String version = pojo.getLatestVer();
                    String message = pojo.getMessage();
                    showCheckVersionDialog(version, message, true);
                } else if (pojo.getCode() == 6100) {   //６１００，建议更新
                    String version = pojo.getLatestVer();
                    String cashe = CasheDBService.getInstance(context).findValue("version_" + version);
                    String message = pojo.getMessage();
                    if (cashe == null) {
                        showCheckVersionDialog(version, message, false);
                    }
                }
            }
        } else if (response != null && response instanceof HealthGuidePOJO) {
            HealthGuidePOJO healthGuidePojo = (HealthGuidePOJO) response;
            if (healthGuidePojo.isResultSuccess()) {
                // 如果成功返回就更新数据库
                if (healthGuidePojo.getCode() == 2000) {
                    HealthGuidePOJO pojo = new HealthGuidePOJO();
                    pojo.saveHealthGuideInfoToCashe(context, response);
                }
            }
        } else if (response instanceof HealthOptionsPOJO) {
            HealthOptionsPOJO healthOptionsPojo = (HealthOptionsPOJO) response;
            if (healthOptionsPojo.getCode() == 2000) {
                if (healthOptionsPojo.getContent() != null) {
                    HealthOptionsPOJO.Content healthOption = healthOptionsPojo.getContent();
                    CasheDBService.getInstance(context).put("sysconf-systemSetting", GSON.toJson(healthOption));
                    CasheDBService.getInstance(context).put("sysconf-systemSetting-version", healthOptionsPojo.getResponseDataTime() + "");
                }
            }
        }
    }


    /**
     *
     * 小店信息弹框
     * */
    private MessageDialog messageDialog;
    /**
     * Serves two popup kinds: actData for cached shop activity data, windowData for the server
     * notice. Callers pass exactly one of them.
     */
    private void showStoreVouchersDialog(final String picUrl, final String targetPage, final RecentActData.DataEntity actData, final int targetType, final WindowData windowData){
        messageDialog = new MessageDialog.Builder()
                .setCloseListener(new View.OnClickListener() { // 关闭监听器
                    @Override
                    public void onClick(View v) {
                        messageDialog.closeDialog();
                    }
                })
                .setOkListener(new View.OnClickListener() { // 确认按钮的监听器
                    @Override
                    public void onClick(View v) {
                        LogController.insertLog("event-click-popup-trump-" + picUrl);
                        if (actData != null) {
                            // targetType 1 opens a native route and 2 opens the URL in
                            // BannerActivity; any other value only closes the dialog.
                            if (targetType == 1) {
                                IntentUtil.startIntent(targetPage, NewMainTabActivity.this, null);
                            } else if (targetType == 2) {
                                JkysLog.e("action", "BannerActivity 3");
                                Intent intent = new Intent(NewMainTabActivity.this, BannerActivity.class);
                                intent.putExtra("pageToUrl", targetPage);
                                startActivity(intent);
                            }
                        } else if (windowData != null) {    // 老版本弹窗
                            IntentUtil.startIntent(targetPage, NewMainTabActivity.this, windowData.getParam());
                            // Clearing the stored notice keeps the next resume or tab click from
                            // showing it again.
                            mWindowMsgData = null;
                        }
                        messageDialog.closeDialog();
                    }
                })
                .setImageLoadInfoListener(new MessageDialog.ImageLoadInfoListener() {   //新弹窗逻辑
                    @Override
                    public void loadImageSuccess() {
                        LogController.insertLog("event-popup-trump-" + picUrl);
                        // 标记为已读，不再重复展示
                        if (actData != null) {
                            actData.setReadState("read");
                            // Writes the entry back with readState "read", so the next check for
                            // that tab skips it. The entry is read under tabPage but written under
                            // getTargetTab(); the mark only takes effect when the two match.
                            CasheDBService.getInstance(context).put(actData.getTargetTab()+"", RecentActData.getJsonStr(actData));
                        }
                    }
                })
                .setDismissListener(new MessageDialog.MessageDialogDismissListener() {  //老版本弹窗逻辑
                    @Override
                    public void dismiss() {
                        // Hiding the notice locally and confirming its noticeId to the server
                        // keeps it from returning.
                        if (windowData != null) {
                            windowData.setShow(false);
                            setWindowInform(windowData.getNoticeId());
                        }
                    }
                })
                .build(this);
        messageDialog.show(picUrl);
    }

    /**
     *
     * 检查版本
     * */
    private void showCheckVersionDialog(final String version, String showMsg, final boolean isforce) {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        // Not cancelable, so back and outside taps cannot dismiss it. For a forced update the
        // cancel button is also hidden, which leaves only the download button.
        myDialog.setCancelable(false);
        // The content is replaced after show() because the dialog installs its own layout when
        // first shown, and that would overwrite an earlier setContentView.
        myDialog.getWindow().setContentView(R.layout.dialog_version_check);
        myDialog.getWindow().setBackgroundDrawableResource(com.welletix.jkysim.R.color.transparent);
        mTvCancel = (ImageView) myDialog.getWindow().findViewById(com.welletix.sociallib.R.id.tv_cancel);
        mTvOk = (TextView) myDialog.getWindow().findViewById(R.id.tv_ok);
        mTvVersionDetail = (TextView) myDialog.getWindow().findViewById(R.id.tv_version_detail);
        mTvVersionDetail.setText(showMsg);
        if (isforce) {
            mTvCancel.setVisibility(View.GONE);    //强制更新则不可被取消
        } else {
            mTvCancel.setVisibility(View.VISIBLE);
        }
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                showLoadingDialog(isforce);
                apkUtil.downLoadStart();

            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this version as declined. Only a suggested update shows this button, so a
                // forced version is never recorded.
                CasheDBService.getInstance(context).put("version_" + version, "1");
                myDialog.dismiss();
            }
        });
    }

    private WindowData mWindowMsgData;
    private ImageView mTvCancel;
    private TextView mTvOk;
    private TextView mTvVersionDetail;
    long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JkysLog.i("******", "main keyDownStart");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the shop tab has hidden the tab bar, back returns false without the toast or
            // the exit timer.
            if (fragmentIndex == 0 && llTabVisible != View.VISIBLE) {
                JkysLog.d("******", "main keyDownFinish");
                return false;
            }
            // Two back presses less than 2000 ms apart exit. Example: presses at t and t+1500
            // exit, while presses at t and t+2500 show the toast twice. An exitTime of 0 means
            // there was no earlier press.
            if (exitTime == 0 || System.currentTimeMillis() - exitTime >= 2000) {

                ZernToast.showToast(this, "再按一次退出应用");

                exitTime = System.currentTimeMillis();
            } else {
                App.getInstence().enterBackground();
                JkysLog.e("devtag_Foreground", "按返回键退出软件");
                LogInfo logInfo = new LogInfo();
                if (MainSelector.isNeedNewMain())
                    logInfo.setEventName("exit-trump");
                else
                    logInfo.setEventName("exit");
                LogController.insertLog(logInfo, true);
                BaseTopActivity.finishAll();
            }
        }
        // Every other key, and every back action other than ACTION_DOWN, is reported as handled.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reporting every key-up as handled keeps the framework's default key-up handling,
        // including back, from running. Back is handled only in onKeyDown.
        return true;
    }

    public void setTabBarAnimVisible(int visible) {

        child1.setEnabled(visible == View.VISIBLE);
        child2.setEnabled(visible == View.VISIBLE);
        child3.setEnabled(visible == View.VISIBLE);

        tabLayout.setEnabled(visible == View.VISIBLE);
        rl_tab2.setEnabled(visible == View.VISIBLE);

        // Only on tab 0 does the bar move and llTabVisible change. On other tabs the call only
        // enables or disables the tab views.
        if (fragmentIndex == 0) {
            if (mShopFragment instanceof ShopFragmentNew) {
                // Show slides up from one full own height below into place, and hide slides down
                // by one own height; both take 300 ms.
                TranslateAnimation mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mShowAction.setDuration(300);

                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                mHiddenAction.setDuration(300);

                TranslateAnimation mShowAction320 = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mShowAction320.setDuration(350);

                TranslateAnimation mHiddenAction320 = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                mHiddenAction320.setDuration(350);

                // Animations run only on a change: hiding when the last recorded state was not
                // GONE, showing when it was not VISIBLE. Repeating the same value only sets the
                // visibility again.
                if (visible == View.GONE) {
                    if (llTabVisible != View.GONE) {
                        rl_tab2.startAnimation(mHiddenAction);
                    }
                } else {
                    if (llTabVisible != View.VISIBLE) {
                        rl_tab2.startAnimation(mShowAction);
                    }
                }
                rl_tab2.setVisibility(visible);
                llTabVisible = visible;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().HandlerPayResult(requestCode, resultCode, data, this)){
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the shop tab showing and its tab bar hidden, results go straight to the shown
        // fragment instead of the default dispatch. Payment results are checked first and, if
        // consumed, go nowhere else. An exception there is printed and routing continues.
        if (fragmentIndex == 0 && llTabVisible != View.VISIBLE) {
            mShowFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
    * 老版本弹窗展示逻辑
    * */
    private void showWindowMessage(int tabPage, WindowData windowData) {

        // Shown only for the tab the notice targets, and only while its show flag is set.
        if (windowData == null || tabPage != windowData.getDisplayTab() || !windowData.isShow()) {
            return;
        }

        showStoreVouchersDialog(windowData.getImageUrl(), windowData.getTargetPage(), null, 0, windowData);


    }

    /**
    * 获取-老版本是否弹窗展示
    * */
    private void getWindowInform() {
        PtLIstenerPresent ptLIstenerPresent = new PtLIstenerPresent(new PtListener<WindowData>() {
            @Override
            public void processResult(WindowData response, String action, int resultCode) {
                if (response != null && response.isOk()) {
                    // Kept so later resumes and tab clicks can show it. It is also shown at once
                    // if the current tab matches.
                    mWindowMsgData = response;
                    showWindowMessage(tabPage, response);
                }
            }
        });
        ptLIstenerPresent.commonGet(null, WindowData.class, "user-notice", "api/user/1.0/user_notice");
    }

    /**
     *
     设置-老版本是否弹窗展示
     * @param noticeId id
     */
    private void setWindowInform(int noticeId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("noticeId", noticeId);
        PtLIstenerPresent ptLIstenerPresent = new PtLIstenerPresent(new PtListener() {
            @Override
            public void processResult(ActionBase response, String action, int resultCode) {

            }
        });
        ptLIstenerPresent.commonPost(map,ActionBase.class,"user-notice-confirm","api/user/1.0/user_notice_confirm");
    }

    /**
     * 控制我的模块小红点
     */
    public void redPointShowMine(final boolean shouldShow) {
        // Posting to child3 runs the change on the UI thread, so this can be called from other
        // threads.
        child3.post(new Runnable() {
            @Override
            public void run() {
                child3.setImgUnreadVisiable(shouldShow);
            }
        });

    }

    /**
     * 进入社区
     */
    public void xxx(View view) {
        Intent intent = new Intent(this,NewSocialMainActivity.class);
        startActivity(intent);
    }


    private void setUnReadReadPoint() {
        if (MainSelector.isNeedNewMain()) {
            // The single | evaluates both flags, and the mine dot shows if either one is true.
            // This path updates the dot only when MainSelector.isNeedNewMain() is true.
            boolean d = (haveUnReadMsg | haveUnReadServerMsg);
            redPointShowMine(d);

        }
    }


    private boolean haveUnReadMsg = false;
    private boolean haveUnReadServerMsg = false;

    private void getDataFromNetSetRedPoint() {
        try {
            // A non-numeric cached value sets baseId to 0 through the catch.
            String s = com.welletix.jkysbase.SpUtil.getSP(context, "notice_pressed", "");
            if (!StringUtils.isEmpty(s)) {
                baseId = Long.valueOf(s);
            }

        } catch (NumberFormatException e) {
            baseId = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("baseId", baseId + "");
        Present present = new Present(this);
        present.msgUnread(baseId+"");
    }

    private void showLoadingDialog(final boolean isforce) {
        mLoadingDialog = new LoadingDialog.Builder()
                .setCloseListener(new View.OnClickListener() { // 关闭监听器
                    @Override
                    public void onClick(View arg0) {
                        // While a download runs, closing asks for confirmation first. With no
                        // download running, closing a forced update finishes every activity, so
                        // the app cannot stay open without updating.
                        if (apkUtil.getLoadingState()) {
                            showCancelDialog(isforce);
                        } else {
                            mLoadingDialog.closeDialog();
                            if (isforce) {
                                BaseTopActivity.finishAllExceptMainActivity();
                                NewMainTabActivity.this.finish();
                            }

                        }
                    }
                }).build(this);
        mLoadingDialog.setMsginfo("下载进度  0%");
        mLoadingDialog.show();
    }

    private NoticeDialog commonCancelDialog;

    private void showCancelDialog(final boolean isforce) {
        commonCancelDialog = new NoticeDialog.Builder()
                .setCloseListener(new View.OnClickListener() { // 关闭监听器
                    @Override
                    public void onClick(View arg0) {
                        commonCancelDialog.closeDialog();
                    }
                })
                .setOkListener(new View.OnClickListener() { // 确认按钮的监听器
                    @Override
                    public void onClick(View arg0) {
                        apkUtil.cancelDownLoad();
                        commonCancelDialog.closeDialog();
                        mLoadingDialog.closeDialog();
                        // Stops the download and closes both dialogs; a forced update also
                        // finishes every activity.
                        if (isforce) {
                            NewMainTabActivity.this.finish();
                            BaseTopActivity.finishAllExceptMainActivity();
                        }

                    }
                })
                .build(this);
        commonCancelDialog.setMsginfo("确定要中断下载吗？");
        commonCancelDialog.show();
    }

    @Override
    public void pageStartTime() {
    }

    @Override
    public void pageStopTime() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shown fragment's timer; setState in onResume restarts it.
        mShowFragment.pageStopTime();
    }

    /**
     * Created in activityCreate, so it is bound to the main thread's looper. Routing download
     * callbacks through it keeps dialog and toast updates on that thread, whichever thread the
     * listener is called from.
     */
    static class LoadHandler extends Handler {

        WeakReference<NewMainTabActivity> weakReference;

        LoadHandler(NewMainTabActivity activity) {
            weakReference = new WeakReference<NewMainTabActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is held weakly, so a message that arrives after the activity has been
            // collected is dropped.
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity activity = weakReference.get();
            // arg1 codes come from LoadingListener: 1 progress, 2 error, 3 finished, 4 out of
            // storage, 5 file missing. length and totalLengths are read when the message is
            // handled, not when it was sent.
            switch (msg.arg1) {
                case 1:
                    // Multiplying by 1.0 makes the division floating point, and the int cast
                    // truncates. Example: 512 of 2048 gives 25. While totalLengths is still 0 the
                    // quotient is Infinity (NaN when length is also 0), which the cast turns into
                    // Integer.MAX_VALUE (or 0).
                    int total = (int) (activity.length * 1.0
                            / activity.totalLengths * 100);
                    activity.mLoadingDialog.setMsginfo("下载进度  " + total + "%");
                    break;
                case 2:
                    ZernToast.showToastForTime(activity, "系统异常",
                            Gravity.CENTER | Gravity.CENTER,
                            0, 0, 1500);
                    activity.mLoadingDialog.stopAnimation();
                    break;
                case 3:
                    activity.mLoadingDialog.stopAnimation();
                    activity.mLoadingDialog.closeDialog();
                    activity.apkUtil.installApk(activity);
                    break;
                case 4:
                    ZernToast.showToastForTime(activity, "存储空间不足",
                            Gravity.CENTER | Gravity.CENTER, 0, 0, 1500);
                    activity.mLoadingDialog.stopAnimation();
                    break;
                case 5:
                    ZernToast
                            .showToastForTime(activity,
                                    "apk下载失败，本地文件不存在", Gravity.CENTER
                                            | Gravity.CENTER, 0, 0, 1500);
                    activity.mLoadingDialog.stopAnimation();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Holds the context weakly and casts it to NewMainTabActivity, so it must be built with this
     * activity. Every callback except totalLength only forwards an arg1 code to mHander.
     */
    static class LoadingListener implements DownLoadApkUtil.DownLoadListener {
        WeakReference<Context> weakReference;

        LoadingListener(Context mContext) {
            weakReference = new WeakReference<Context>(mContext);
        }

        @Override
        public void loadProgress(int length1) {
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity mNewMainTabActivity = (NewMainTabActivity) weakReference
                    .get();
            mNewMainTabActivity.length = length1;
            Message message = new Message();
            message.arg1 = 1;
            mNewMainTabActivity.mHander.sendMessage(message);

        }

        @Override
        public void totalLength(int totalLenght) {
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity mNewMainTabActivity = (NewMainTabActivity) weakReference
                    .get();
            // Only stored here; the next progress message uses it for the percentage.
            mNewMainTabActivity.totalLengths = totalLenght;
        }

        @Override
        public void loadError() {
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity mNewMainTabActivity = (NewMainTabActivity) weakReference
                    .get();
            Message message = new Message();
            message.arg1 = 2;
            mNewMainTabActivity.mHander.sendMessage(message);
        }

        @Override
        public void loadSuccess() {
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity mNewMainTabActivity = (NewMainTabActivity) weakReference
                    .get();
            Message message = new Message();
            message.arg1 = 3;
            mNewMainTabActivity.mHander.sendMessage(message);
        }

        @Override
        public void loadErrorNoSpare() {
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity mNewMainTabActivity = (NewMainTabActivity) weakReference
                    .get();
            Message message = new Message();
            message.arg1 = 4;
            mNewMainTabActivity.mHander.sendMessage(message);
        }

        @Override
        public void fileNotFound() {
            if (weakReference == null || weakReference.get() == null)
                return;
            NewMainTabActivity mNewMainTabActivity = (NewMainTabActivity) weakReference
                    .get();
            Message message = new Message();
            message.arg1 = 5;
            mNewMainTabActivity.mHander.sendMessage(message);
        }
    }

    private static class Present extends BaseActivityPresent<NewMainTabActivity> {

        public Present(NewMainTabActivity activity) {
            super(activity);
        }

        public void msgUnread(String baseId) {
            MessageService.msgUnreadCount(new GWApiSubscriber<MsgUnreadCountPOJO>(){
                @Override
                public void onNext(MsgUnreadCountPOJO msgUnreadCountPOJO) {
                    super.onNext(msgUnreadCountPOJO);
                    if(isAvaiable()){
                        if(msgUnreadCountPOJO==null){
                            getActivity().haveUnReadMsg = false;
                            getActivity().setUnReadReadPoint();
                        }else{
                            // A positive count sets the flag only when App.isHideMall is false;
                            // otherwise the flag keeps its previous value. A null response clears
                            // it.
                            if (msgUnreadCountPOJO.getCount() > 0) {
                                if (!App.isHideMall) {
                                    getActivity().haveUnReadMsg = true;
                                    getActivity().setUnReadReadPoint();
                                }
                            } else {
                                getActivity().haveUnReadMsg = false;
                                getActivity().setUnReadReadPoint();
                            }
                        }

                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            },baseId);
        }
    }

    private class MsgCenterBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.daltevik.wentang.healthguide.broadcast".equals(action)) {
                // The broadcast shows the mine dot directly, regardless of isNeedNewMain and the
                // unread flags.
                child3.setImgUnreadVisiable(true);
            }
        }
    }


    private static class MedicalImpl extends BaseMedicalVolleyImpl<NewMainTabActivity>{
        public MedicalImpl(NewMainTabActivity activity) {
            super(activity);
        }

        @Override
        public void successResult(ActionBase result, String url) {
            if (mReference != null) {
                NewMainTabActivity activity = mReference.get();
                if (activity != null) {
                    if ("api/index/1.0/md_medical_index_v2".equals(url)) {
                    } else if ("api/bloodsugar/1.0/md_health_firstLogin_check".equals(url)) {
                        try{
                            // A result of another type throws here and is ignored like any other
                            // exception. Only a first login opens ChooseGenderActivity.
                            CollectUserInfoBean bean = (CollectUserInfoBean) result;	//首次进入判断
                            if (bean != null && bean.isFirstLogin()) {
                                activity.startActivity(new Intent(activity, ChooseGenderActivity.class));
                            }
                        }catch (Exception e){
                        }
                    }
                }
            }
        }

        @Override
        public void errorResult(ActionBase result, String url) {
        }
    }

}
