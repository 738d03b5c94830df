/*
 * Android Application class that wires the app's modules together at startup, most of it only in
 * the main process. Class loading registers a fixed set of web-view action handlers, and the
 * MaApplication hooks register module logic and routers. onCreate then calls initMyAppOnCreate,
 * which compares the current process name with the package name and returns early in any other
 * process. In the main process it installs proxies, publishes the shared static context, and
 * starts Flutter, the database, networking, IM, logging, the web container and crash reporting.
 * The static fields hold the unread message count and the application context and instance that
 * other classes read.
 */
package com.ixrelor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.daltevik.wentang.MainApplicationLogic;
import cn.daltevik.wentang.MainRouterConnectService;
import cn.daltevik.wentang.R;

import com.bumptech.glide.request.target.ViewTarget;
import com.welletix.action.IMActionUtil;
import com.welletix.action.NetworkActionUtil;
import com.welletix.action.UpgradeActionUtil;
import com.welletix.area_patient.area_clinic.DoctorDetailActivity;
import com.welletix.common_param.CommonParamPlugin;
import com.welletix.common_param.ICommonParam;
import com.welletix.db.LitePalDbHelperNew;
import com.welletix.flutter.boost.PageRouter;
import com.welletix.gwproxy.GwApproxyImp;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ChannelUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.model.BaseUserInfo;
import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysinterface.GwRetrofitConfig;
import com.welletix.jkysim.IMApplicationLogic;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.IMRouterConnectService;
import com.welletix.jkysim.listener.OnClickListener;
import com.welletix.jkysim.listener.UpdateUnreadListener;
import com.welletix.jkysim.listener.UserInfoCallback;
import com.welletix.jkysim.listener.UserInfoResponseCallback;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyslog.LogGlobal;
import com.welletix.jkyslog.MaProvider.LogApplicationLogic;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkyslog.network.LogUpload;
import com.welletix.jkysnetwork.NetworkApplicationLogic;
import com.welletix.jkysnetwork.NetworkRouterConnectService;
import com.welletix.jkysopenframework.OpenApplicationLogic;
import com.welletix.jkysopenframework.OpenRouterConnectService;
import com.welletix.jkysupgrade.UpgradeApplicationLogic;
import com.welletix.jkysupgrade.UpgradeRouterConnectService;
import com.welletix.jkyswidgetactivity.proxy.WidgetActivityProxyImpl;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.network.HttpConfig;
import com.welletix.proxy.AppImpl;
import com.welletix.proxy.PTMedicalServiceProxyImpl;
import com.welletix.proxy.PatientBaseProxy;
import com.welletix.proxy.PatientCommonProxy;
import com.welletix.proxy.PatientSDKCommonProxy;
import com.welletix.proxy.PatientWidgetActivityProxy;
import com.welletix.proxy.SDKCommonProxyImpl;
import com.welletix.socialproxy.SocialAppProxy;
import com.welletix.sailerxwalkview.action.ActionManager;
import com.welletix.sailerxwalkview.action.CallSendRichLinkAction;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.sailerxwalkview.util.LanvavioUpdateHelper;
import com.welletix.tools.IMAppMsgCountUtil;
import com.welletix.user_info_library.UserInfoApplicationLogic;
import com.dorsafen.proxy.MedicalServiceProxyImpl;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.receiver.MyHomeKeyEventReceiver;
import com.ixrelor.receiver.PTIMClickReceiver;
import com.ixrelor.util.PatientConst;
import com.lanvavio.bll.PTLanvavioProxyHelper;
import com.lanvavio.implementer.AliPayActionHandler;
import com.lanvavio.implementer.AsyncGetUserInfoActionHandler;
import com.lanvavio.implementer.CallLoginActionHandler;
import com.lanvavio.implementer.CallLogoutActionHandler;
import com.lanvavio.implementer.CallNativeBackActionHandler;
import com.lanvavio.implementer.CallTangBiGiftActionHandler;
import com.lanvavio.implementer.ChooseSingleImageActionHandler;
import com.lanvavio.implementer.CloseBrowserActionHandler;
import com.lanvavio.implementer.ConfigNavBarActionHandler;
import com.lanvavio.implementer.CopyWordActionHandler;
import com.lanvavio.implementer.HideNavBarActionHandler;
import com.lanvavio.implementer.HideTabBarActionHandler;
import com.lanvavio.implementer.HumanValidFailedHandler;
import com.lanvavio.implementer.HumanValidSuccessHandler;
import com.lanvavio.implementer.OnlineFindDoctorPrescriptionActionHandler;
import com.lanvavio.implementer.OpenActionHandler;
import com.lanvavio.implementer.OpenCameraActionHandler;
import com.lanvavio.implementer.OpenShareActionHandler;
import com.lanvavio.implementer.PreviewPhotoActionHandler;
import com.lanvavio.implementer.RedirectActionHandler;
import com.lanvavio.implementer.ScanCodeActionHandler;
import com.lanvavio.implementer.SetActCodeActionHandler;
import com.lanvavio.implementer.ShowNavBarActionHandler;
import com.lanvavio.implementer.ShowTabBarActionHandler;
import com.lanvavio.implementer.TestActionHandler;
import com.lanvavio.implementer.WxpayActionHandler;
import com.lanvavio.implementer.YinLianActionHandler;
import com.lanvavio.implementer.ZhaoShangPayActionHandler;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.WideRouter;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.taobao.idlefish.flutterboost.FlutterBoostPlugin;
import com.taobao.idlefish.flutterboost.interfaces.IPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.view.FlutterMain;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Static state set here is per process: context and mApp are assigned only in the main process, so
 * getContext() and getInstence() return null in any other process.
 */
public class App extends MaApplication {

    static {
        // A static initializer runs once per process when the class loads, so these handlers are
        // added to ActionManager's shared list in every process, before onCreate and regardless of
        // the process-name check.
        ActionManager.getActions().add(new AliPayActionHandler());
        ActionManager.getActions().add(new AsyncGetUserInfoActionHandler());
        ActionManager.getActions().add(new CallLoginActionHandler());
        ActionManager.getActions().add(new CallLogoutActionHandler());
        ActionManager.getActions().add(new CallNativeBackActionHandler());
        ActionManager.getActions().add(new CallTangBiGiftActionHandler());
        ActionManager.getActions().add(new CloseBrowserActionHandler());
        ActionManager.getActions().add(new ConfigNavBarActionHandler());
        ActionManager.getActions().add(new CopyWordActionHandler());
        ActionManager.getActions().add(new OnlineFindDoctorPrescriptionActionHandler());
        ActionManager.getActions().add(new OpenCameraActionHandler());
        ActionManager.getActions().add(new HideNavBarActionHandler());
        ActionManager.getActions().add(new HideTabBarActionHandler());
        ActionManager.getActions().add(new OpenActionHandler());
        ActionManager.getActions().add(new OpenShareActionHandler());
        ActionManager.getActions().add(new PreviewPhotoActionHandler());
        ActionManager.getActions().add(new RedirectActionHandler());
        ActionManager.getActions().add(new ScanCodeActionHandler());
        ActionManager.getActions().add(new SetActCodeActionHandler());
        ActionManager.getActions().add(new ShowNavBarActionHandler());
        ActionManager.getActions().add(new ShowTabBarActionHandler());
        ActionManager.getActions().add(new TestActionHandler());
        ActionManager.getActions().add(new WxpayActionHandler());
        ActionManager.getActions().add(new YinLianActionHandler());
        ActionManager.getActions().add(new ZhaoShangPayActionHandler());
        ActionManager.getActions().add(new HumanValidSuccessHandler());
        ActionManager.getActions().add(new HumanValidFailedHandler());
        ActionManager.getActions().add(new CallSendRichLinkAction());
        ActionManager.getActions().add(new ChooseSingleImageActionHandler());
    }

    /**
     * Non-null only between registerReceiverByNeed and unregisterAllReceiver; the null check in
     * each method keeps the receiver from being registered twice or unregistered when it is not
     * registered.
     */
    public MyHomeKeyEventReceiver mHomeKeyEventReceiver;

    private static App mApp;
    /**
     * Assigned from getApplicationContext() in initMyAppOnCreate, so it stays null outside the
     * main process and until that method reaches the assignment.
     */
    public static Context context;
    /**
     * Written and read only through the static accessors below; nothing here synchronizes it.
     */
    public static long messageUnreadNum;
    public static Intent pushIntent;
    public static long startTime;
    public static long endTime;
    /**
     * Formats with exactly two decimals, for example 3.14159 becomes "3.14" and 2 becomes "2.00";
     * DecimalFormat is not thread-safe, so this shared instance suits single-thread use.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /** Whether the shop is hidden; the social proxy and the main tab read it. */
    public static boolean isHideMall;
    /**
     * Builds the read/write strategy that AppMsgCountUtil uses to persist badge counts and
     * red-point cache in shared preferences and to query IM unread state, then hands it this
     * context before IMAppMsgCountUtil starts counting.
     */
    private void appMsgCountProcess() {
        AppMsgCountUtil.Strategy wrStrategy = new AppMsgCountUtil.Strategy() {

            @Override
            public int read() {
                // A stored value that cannot be parsed as a number makes this fall back to 0
                // instead of throwing.
                int unread = 0;
                try {
                    unread = SpUtil.getSP(context, "unreadCount", 0);
                } catch (NumberFormatException e) {

                }
                return unread;
            }

            @Override
            public void saveNum(int n) {
                // The write is moved onto the IO scheduler, so the caller does not wait for it and
                // saveNum can return before the value is stored; errors are silently dropped.
                Observable.just(n).observeOn(Schedulers.io())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Integer o) {
                                SpUtil.inputSP(context, "unreadCount", o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void saveRedPointCash(String type, String msg) {
                // The red-point type string is used directly as the preference key, and reading a
                // type never saved returns the empty string.
                SpUtil.inputSP(App.context, type, msg);
            }

            @Override
            public String readRedPointCash(String type) {
                return SpUtil.getSP(App.context, type, "");
            }

            @Override
            public int getImUnreadNum() {
                // The total from IMActionUtil filters out service conversations, as its method
                // name shows; the service group is tracked separately below.
                return IMActionUtil.getTotalUnreadFilterService(context);
            }

            @Override
            public long getlastImServiceUnreadTime() {
                // Returns 0 when no unread service group exists, so a caller comparing this with
                // the click time sees 0 as "none".
                ChatGroup chatGroup = IMActionUtil.getLastUnreadServiceGroup(App.this.getApplicationContext());
                if (chatGroup == null) {
                    return 0;
                }
                return chatGroup.getTime();
            }

            @Override
            public long getlastImServiceClickTime() {
                long time = 0;
                try {
                    // The value comes back as Object and is accepted only when it is a Long; any
                    // other type or an exception leaves the result at 0.
                    Object o =  SpUtil.getSP(context, "last_CLICK_SERVICEUNREADTIME", 0l);
                    if(o != null && o instanceof Long){
                        time = (Long)o;
                    }
                } catch (Exception e) {

                }
                return time;
            }
        };

        // The strategy must be set before IMAppMsgCountUtil.initAppMsgCount runs below, since
        // counting reads and writes through it.
        AppMsgCountUtil.getInstance().setWrStrategy(wrStrategy);
        AppMsgCountUtil.getInstance().setApplicationContext(this);


        IMAppMsgCountUtil.initAppMsgCount(context);
    }

    /**
     * Plain static accessors for messageUnreadNum.
     */
    public static long getMessageUnreadNum(){
        return  messageUnreadNum;
    }

    public static void setMessageUnreadNum(long num){
        messageUnreadNum = num;
    }


    /**
     * Both IM helpers use the static context, so they only work after initMyAppOnCreate has
     * assigned it in the main process.
     */
    public static void logoutIM() {
        IMActionUtil.logoutIM(context);
    }

    public static void connectWs() {
        IMActionUtil.connectIM(context);
    }

    /**
     * Sets up crash reporting with the distribution channel read by ChannelUtil; the same version
     * number is also passed to HttpConfig.configHttpHeader in initMyAppOnCreate, so both should
     * change together.
     */
    private void crashProcess() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(App.this);
        String channelId = ChannelUtil.getChannel(this);
        strategy.setAppChannel(channelId);//设置渠道
        strategy.setAppVersion("5103");      //App的版本
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
        CrashReport.setUserSceneTag(this, 47037);


    }


    /**
     * Configures the IM client with its image, chat, websocket and static-resource endpoints and
     * the patient role, sets notification text and icon with PTIMClickReceiver as the click
     * target, then registers the user-info, click and unread callbacks.
     */
    private void initIM() {
        IMActionUtil.initIM(context, PatientConst.APP_NAME, "http://static-image.example",
                "http://chatnew.example:20001",
                "wss://apigw.example/api/chat/1.0/imws",
                "https://static.example/", IMGlobal.PATIENT);
        IMActionUtil.initNotify(context, "掌上糖医", R.drawable.notify_icon, PTIMClickReceiver.class);
        // IM asks the app for profile data by uid; getInfo answers asynchronously through the
        // given listener.
        UserInfoCallback infoCallback = new UserInfoCallback() {
            @Override
            public void getUserInfo(UserInfoResponseCallback listener, long uid) {
                getInfo(listener, uid);
            }
        };
        // Only ChatMessage payloads are handled; every other type or payload is ignored.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(int type, Object info) {

                if (info instanceof ChatMessage) {
                    ChatMessage message = (ChatMessage) info;
                    // type 1: the sender's avatar was clicked
                    if (type == 1) {
                        // The top activity is used as the launch context, so a click with no
                        // activity in front would have none to start from; the doctor screen gets
                        // the message owner's id as conId and the owner's name.
                        Activity activity = BaseTopActivity.getTopActivity();
                        Intent intent = new Intent(activity,DoctorDetailActivity.class);
                        intent.putExtra("conId",message.getOwnerId());
                        intent.putExtra("name",message.getOwnerName());
                        activity.startActivity(intent);
                    }
                }

            }
        };

        // Forwards IM unread changes to IMAppMsgCountUtil so the app-wide badge follows incoming
        // messages and groups marked read.
        UpdateUnreadListener updateUnreadListener = new UpdateUnreadListener() {
            @Override
            public void updateAppMsgCountByReceiveMsg(Context context, ChatGroup chatMessage) {
                IMAppMsgCountUtil.updateAppMsgCountByReceiveMsg(context,chatMessage);
            }

            @Override
            public void updateAppMsgCountByReadGroup(Context context, int counts) {
                IMAppMsgCountUtil.updateAppMsgCountByReadGroup(context,counts);
            }
        };

        // The three callbacks are passed together in one array.
        IMActionUtil.setListener(context,new Object[]{infoCallback, onClickListener,updateUnreadListener});
    }

    /**
     * Turns on logging under app id "pt"; LogUpload.getInstance() is called before setBaseUrl so
     * the uploader exists when the URL is set.
     */
    private void initLog() {
        LogGlobal.setContext(getApplicationContext());
        LogGlobal.setIsWork(true);
        LogGlobal.setAppid("pt");
        LogUpload.getInstance();
        LogUpload.setBaseUrl("http://ts.example/nspm");

    }

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so
     * classes in secondary dex files are loadable by the time startup code touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Glide stores its request on views under this resource id instead of the default view
        // tag, so the app's own setTag calls do not collide with it.
        ViewTarget.setTagId(R.id.glide_tag);
        initMyAppOnCreate();
    }

    /**
     * Registers the module logic classes for the main process name, each with its own number from
     * 999 down to 993.
     */
    @Override
    protected void initializeLogic() {


        registerApplicationLogic("cn.daltevik.wentang", 999, MainApplicationLogic.class);
        registerApplicationLogic("cn.daltevik.wentang", 998, IMApplicationLogic.class);
        registerApplicationLogic("cn.daltevik.wentang", 997, NetworkApplicationLogic.class);
        registerApplicationLogic("cn.daltevik.wentang", 996, UpgradeApplicationLogic.class);
        registerApplicationLogic("cn.daltevik.wentang", 995, OpenApplicationLogic.class);
        registerApplicationLogic("cn.daltevik.wentang", 994, UserInfoApplicationLogic.class);
        registerApplicationLogic("cn.daltevik.wentang", 993, LogApplicationLogic.class);
    }

    /**
     * Registers each module's router connect service under the same process name.
     */
    @Override
    public void initializeAllProcessRouter() {
        WideRouter.registerLocalRouter("cn.daltevik.wentang", MainRouterConnectService.class);
        WideRouter.registerLocalRouter("cn.daltevik.wentang", IMRouterConnectService.class);
        WideRouter.registerLocalRouter("cn.daltevik.wentang", NetworkRouterConnectService.class);
        WideRouter.registerLocalRouter("cn.daltevik.wentang", UpgradeRouterConnectService.class);
        WideRouter.registerLocalRouter("cn.daltevik.wentang", OpenRouterConnectService.class);


    }

    /**
     * Returning true tells MaApplication the app runs in more than one process, which is why
     * initMyAppOnCreate checks the process name.
     */
    @Override
    public boolean needMultipleProcess() {
        return true;
    }


    /**
     * Starts the Flutter engine, then sets up FlutterBoost and the common-parameter plugin that
     * Flutter pages read.
     */
    private void flutterInit() {
        FlutterMain.startInitialization(this);

        FlutterBoostPlugin.init(new IPlatform() {
            @Override
            public Application getApplication() {
                return App.this;
            }

            @Override
            public Activity getMainActivity() {
                // No main activity is supplied to FlutterBoost.
                return null;
            }

            @Override
            public boolean isDebug() {
                // Debug mode follows the FLAG_DEBUGGABLE bit of the installed ApplicationInfo, so
                // a debuggable build reports true with no extra setting.
                return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }

            @Override
            public boolean startActivity(Context context, String url, int requestCode) {
                // Flutter page opens are routed through PageRouter, whose boolean result is
                // returned as-is.
                return PageRouter.openPageByUrl(context, url, requestCode);
            }

            @Override
            public Map getSettings() {
                // No extra settings map is given to FlutterBoost.
                return null;
            }
        });


        // Only the "global" topic gets a map, holding the current token, the image and gateway
        // base URLs, the app name and the installed app version; every other topic gets null.
        CommonParamPlugin.init(new ICommonParam() {
            @Override
            public Map getParams(String topic) {
                if(topic.equals("global")){
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("Token", BaseCommonUtil.getToken());
                    paramMap.put("picBaseUrl", "http://static-image.example");
                    paramMap.put("commonBaseUrl", "https://apigw.example/");
                    paramMap.put("appName", "patient");
                    paramMap.put("appVersion", DeviceUtil.getAppVer(App.this.getApplicationContext()));
                    return paramMap;
                }
                return null;
            }
        });

    }


    /**
     * Both getters return the values set in initMyAppOnCreate, so they are null before it runs or
     * outside the main process.
     */
    public static Context getContext() {
        return context;
    }

    public static App getInstence() {
        return mApp;
    }


    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null when ActivityManager is unavailable, the list is null or empty, or no entry matches.
     */
    public String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        if (activityManager == null){
            return null;
        }
        List processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.size() == 0){
            return null;
        }
        for (Object aProcessInfoList : processInfoList) {
            ActivityManager.RunningAppProcessInfo processInfo
                    = (ActivityManager.RunningAppProcessInfo) aProcessInfoList;
            if (null == processInfo){
                continue;
            }
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return null;
    }
    /**
     * Main-process startup, called from onCreate. The order matters: proxies first, then the
     * static context, which the base utilities, upgrade, database, network, message-count and IM
     * setup below all read.
     */
    private void initMyAppOnCreate() {
        // A null name fails the check, so an unknown process is handled like a non-main one and
        // skips all of this setup.
        String processName = getCurProcessName(getApplicationContext());

        // initialize only in the main process
        if (processName != null && processName.equals("cn.daltevik.wentang")) {
        }else{
            return;
        }

        // Flutter setup reads only App.this, not the static context, so it can run before context
        // is assigned.
        flutterInit();

        BaseProxyImpl.setBaseProxy(new PatientBaseProxy());
        CommonProxyImpl.setCommonProxy(new PatientCommonProxy());
        SDKCommonProxyImpl.setCommonProxy(new PatientSDKCommonProxy());
        WidgetActivityProxyImpl.setProxy(new PatientWidgetActivityProxy());
        MedicalServiceProxyImpl.setProxy(new PTMedicalServiceProxyImpl());
        AppImpl.setAppRroxy(new SocialAppProxy());
        // The same application context is copied into GwRetrofitConfig and BaseCommonUtil so those
        // libraries do not depend on this class.
        context = getApplicationContext();
        GwRetrofitConfig.context = context;
        mApp = this;
        BaseCommonUtil.demain = "cn.daltevik.wentang";
        BaseCommonUtil.APP_TYPE = BaseCommonUtil.APP_TYPE_PATIENT;
        BaseCommonUtil.buildType = "mcpRelease";
        BaseCommonUtil.context = App.context;
        BaseCommonUtil.setFileAuthority(getString(com.welletix.action.R.string.fileprovider_authorities));
        UpgradeActionUtil.upgradeInit(context, "https://dl.example/files/apps/apk/zsty.apk");
        // A fresh Configuration reset with setToDefaults is applied to the resources, so values
        // like font scale go back to their defaults for this app.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        // LitePal is initialized before LitePalDbHelperNew sets up its database.
        LitePal.initialize(this);
        LitePalDbHelperNew.dbSet(context);
        // The RefWatcher returned here is not kept.
        setupLeakCanary();
        NetworkActionUtil.setProxy(context, new GwApproxyImp());
        NetworkActionUtil.initNetwork(context, R.raw.rootcert);
        appMsgCountProcess();

        // initIM sets up the client and its callbacks before connectWs opens the connection.
        initIM();
        connectWs();

        LoginUtil.setLoginInfo(false);
        initLog();
        lanvavioInit();


        // Crash reporting and HTTP headers are configured last, after the other modules have
        // started.
        crashProcess();
        HttpConfig.configHttpHeader(this,"zhiyun_zsty",5103);


    }

    /**
     * In LeakCanary's separate analyzer process this returns the disabled watcher and skips
     * install; otherwise it installs LeakCanary on this application.
     */
    protected RefWatcher setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    /**
     * Sets up the web-view container with the patient proxy helper and checks updates for "shop"
     * and "community"; any exception is printed and startup continues.
     */
    private void lanvavioInit() {
        try {
            LanvavioManagerHelper.getInstance().initXWalkViewConfig(this, PTLanvavioProxyHelper.getInstance());
            LanvavioUpdateHelper.getInstance().checkUpdate(this, "shop");
            LanvavioUpdateHelper.getInstance().checkUpdate(this, "community");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the app as not in the foreground and drops the home-key receiver;
     * registerReceiverByNeed adds it back later.
     */
    public void enterBackground() {
        BaseCommonUtil.isAppOnForeground = false;
        unregisterAllReceiver();

    }

    /**
     * Whatever byHomeKey is, an "exit" event is logged only when BaseCommonUtil.isAppOnForeground
     * is false, so enterBackground should run first for the event to be recorded.
     */
    public void logHandle(boolean byHomeKey) {
        if (byHomeKey) {
            if(!BaseCommonUtil.isAppOnForeground) {
                LogInfo logEvent = new LogInfo();
                logEvent.setEventName("exit");
                LogController.insertLog(logEvent, true);
            }
        } else {
            if (!BaseCommonUtil.isAppOnForeground) {
                LogInfo logEvent = new LogInfo();
                logEvent.setEventName("exit");
                LogController.insertLog(logEvent, true);
            }
        }
    }

    /**
     * Unregisters through getInstence(), which is this same object in the main process, and clears
     * the field so a second call does nothing.
     */
    public void unregisterAllReceiver(){
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(getInstence().mHomeKeyEventReceiver);
            mHomeKeyEventReceiver = null;
        }
    }

    /**
     * Listens for the system CLOSE_SYSTEM_DIALOGS broadcast; creating the receiver only while the
     * field is null keeps it to one registration.
     */
    public void registerReceiverByNeed() {
        if (mHomeKeyEventReceiver == null) {
            mHomeKeyEventReceiver = new MyHomeKeyEventReceiver();
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            registerReceiver(mHomeKeyEventReceiver, homeFilter);
        }
    }

    /**
     * Looks up profile data for IM on the IO scheduler and reports it on the main thread.
     */
    private void getInfo(final UserInfoResponseCallback listener, final long uid) {
        Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfo> e) throws Exception {
                MyInfoUtil myInfoUtil = MyInfoUtil.getInstance();
                // Only the logged-in user's own uid is answered; for any other uid the observable
                // completes without emitting, so the listener is never called.
                if (uid == BaseCommonUtil.getUid()) {
                    PTMyInfoPOJO myInfoPOJO = myInfoUtil.getMyInfo();
                    UserInfo userInfo = new UserInfo();
                    JkysLog.e("IMTAG","app getUserInfo 1");
                    if (myInfoPOJO != null) {
                        if (myInfoPOJO.getMyinfo() != null) {
                            BaseUserInfo myInfo = myInfoPOJO.getMyinfo();
                            userInfo.setAvatar(myInfo.getAvatar());

                            // The real name wins when it is not empty; otherwise the nickname is
                            // used, even if that is empty too.
                            if(!TextUtils.isEmpty( myInfo.getName())){
                                userInfo.setNickName(myInfo.getName());
                            }else{
                                userInfo.setNickName(myInfo.getNickname());
                            }

                            userInfo.setSex(myInfo.getSex());
                        }
                    }
                    // The uid is always set, so when no profile is cached the listener still gets
                    // a UserInfo that has only the uid.
                    userInfo.setUid(BaseCommonUtil.getUid());
                    e.onNext(userInfo);
                    e.onComplete();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<UserInfo>() {
            // Only the success path is subscribed; an error thrown in the lookup is not passed to
            // the listener.
            @Override
            public void accept(UserInfo userInfo) throws Exception {
                listener.onResponse(userInfo);
            }
        });
    }
}
