/*
 * Runs the launch screen. Each onResume requests the launch ad, arms a 1000 ms timeout and starts
 * copying old cached values into SharedPreferences on a worker thread. An image that arrives in
 * time is shown with a 3000 ms skip countdown. A late image is dropped, and a request error, a
 * null ad id or no image at all leads to the main screen. Every route ends in enterMain, which
 * waits off the main thread until isFinishDBTransfer is set, then starts the main activity once
 * with any ad redirect, chat group and decoded launch URI.
 */
package com.torvelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.Action;
import com.welletix.jkyswidget.CountdownView;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.model.IndexAdResult;
import com.welletix.model.RedirectData;
import com.welletix.patient.network.PTApiManager;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.util.LanvavioFileUtils;
import com.welletix.tools.MainSelector;
import com.ixrelor.App;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.util.GetuiPushUtil;
import com.ixrelor.util.PatientConst;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StartupFragment extends Fragment implements View.OnClickListener, GWResponseListener {

    /**
     * Extra key under which enterMain passes the decoded launch URI to the main activity.
     */
    public static final String outLinkProtocol = "outLinkProtocol";
    /**
     * How long the ad stays up before delayEnterMain enters the main screen, and the countdown's
     * length, in milliseconds.
     */
    private final static long ADS_SHOW_MILLIS = 3000;
    /**
     * If no ad image has arrived this many milliseconds after onResume, delayJudgeAdsFetchStatus
     * enters the main screen without it.
     */
    private final static long MAX_GET_ADS_MILLIS = 1000;

    /**
     * Written by the worker thread in dbTransfer and polled by enterMain's IO thread; volatile so
     * the poller sees the write.
     */
    private volatile boolean isFinishDBTransfer;
    private boolean isSimpleVersionStateFinished;
    private ImageView imageView;
    private ImageView companyIV;
    private CountdownView mCountdownView;
    /**
     * Ad id from the last response whose id was neither null nor -1, used only in the click log
     * entry.
     */
    private Integer id;
    /**
     * Becomes true only once the ad image is shown, so taps on the click view before that do
     * nothing.
     */
    private boolean imgclickable = false;
    /**
     * Click redirect from the latest ad response; copied into jumptarget when the ad is tapped.
     */
    private RedirectData indexRediect;
    /**
     * Keeps the main activity from being started more than once, however many of the timeout,
     * countdown, skip, click or error paths call enterMain.
     */
    private boolean isAlreadyEnter;
    /**
     * Preferences file "index", holding the cached ad response as JSON.
     */
    private SharedPreferences sharedPreferences;
    public static StartupFragment instance() {
        return new StartupFragment();
    }

    /**
     * Set when the ad image reaches adsLoadFinishProcess; the timeout task reads it to decide
     * whether to give up.
     */
    private boolean isAdsLoadFinished;
    /**
     * Set by the timeout task; after that a late image is not shown because the main screen is
     * already on its way.
     */
    private boolean isAdsLoadTimeouts;
    /**
     * Delayed tasks still pending. Each one removes itself when it runs, and onDestroyView hands
     * the rest to removeMainCallbacks. Created in onCreateView, so the scheduling methods rely on
     * the view having been created.
     */
    private List<Runnable> runList;

    /**
     * Called when the ad image loads. It marks the load finished before anything else, so a
     * timeout check that has not run yet sees it. If the timeout already fired, it stops there.
     * Example: the image is ready at 700 ms, so the 1000 ms check does nothing and main opens at
     * about 3700 ms unless the user skips. If it is ready at 1200 ms instead, the timeout has
     * already entered main and the image is dropped.
     */
    private void adsLoadFinishProcess(Drawable resource) {
        // The view may be gone if the load finishes after onDestroyView; the image views are then
        // left alone.
        if (getView() == null) {
            return;
        }
        isAdsLoadFinished = true;
        if (isAdsLoadTimeouts) {
            return;
        }
        imageView.setImageDrawable(resource);
        imgclickable = true;
         mCountdownView.setVisibility(View.VISIBLE);
         // The countdown label is the skip text; the countdown and the delayed task below both use
         // the same 3000 ms.
         mCountdownView.setText("跳过");
         mCountdownView.setTime(ADS_SHOW_MILLIS);
         mCountdownView.star();
         // The end action does nothing; leaving the screen when time runs out is handled by
         // delayEnterMain instead.
         mCountdownView.setEndAction(new Action() {
            @Override
            public void onAction() {
            }
        });
         // Skipping stops the countdown and enters main at once; the still-pending delayed entry
         // later stops at the isAlreadyEnter guard.
         mCountdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 mCountdownView.cancel();
                enterMain();
            }
        });
        delayEnterMain();
    }

    /**
     * Glide target that holds the fragment weakly, so a pending image load does not keep it
     * reachable; if the fragment has been collected, the image is dropped.
     */
    private static class SimpleTargetImpl extends SimpleTarget<Drawable> {

        private WeakReference<StartupFragment> activityWR;

        public SimpleTargetImpl(StartupFragment acitiviy) {
            this.activityWR = new WeakReference<>(acitiviy);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            StartupFragment activity = activityWR.get();
            if (activity == null) {
                return;
            }
            activity.adsLoadFinishProcess(resource);
        }
    }

    /**
     * Runs the migration on a worker thread. With no dbTransferFinish flag both stages run; with
     * it, only stage two runs, and only if dbTransferFinishV2 is not set yet. isFinishDBTransfer
     * is set after either branch, even when nothing needed copying, and this releases enterMain.
     */
    private void dbTransfer() {
        ThreadPoolTools.getInstance().postWorkerTask(new Runnable() {
            @Override
            public void run() {
                Object dbTransferFinish = com.welletix.jkysbase.SpUtil.getSP(App.context, "dbTransferFinish", false);
                // Anything other than null or false counts as stage one done.
                if (dbTransferFinish != null && !dbTransferFinish.equals(false)) {
                    Object dbTransferFinishV2 = com.welletix.jkysbase.SpUtil.getSP(App.context, "dbTransferFinishV2", false);
                    if (dbTransferFinishV2 == null || dbTransferFinishV2.equals(false)) {
                        dbTransferV2();
                    }
                } else {
                    dbTransferV1();
                    dbTransferV2();
                }
                isFinishDBTransfer = true;
            }
        });
    }

    /**
     * Stage one. Each block copies one key unchanged if it is non-empty, except the two numeric
     * keys, which are parsed as a long and an int. The dbTransferFinish flag at the end is written
     * even if some keys were empty or unparsable, so later launches skip this stage.
     */
    private void dbTransferV1() {
        //1. 把几个零散的 cache db 里数据, 转移到 SharedPreference 里
        {
            String str = CasheDBService.getInstance(App.context).findValue("last_CLICK_SERVICEUNREADTIME");
            if (!TextUtils.isEmpty(str)) {
                // A non-numeric value is skipped, so the rest of this stage still runs.
                try {
                    com.welletix.jkysbase.SpUtil.inputSP(App.context, "last_CLICK_SERVICEUNREADTIME", Long.parseLong(str));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        {
            String str = CasheDBService.getInstance(App.context).findValue("notice_pressed");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(App.context, "notice_pressed", str);
            }
        }
        {
            // The key includes the current uid, so only the signed-in user's value is copied.
            String str = CasheDBService.getInstance(App.context).findValue("Version" + "_" + BaseCommonUtil.getUid());
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(App.context, "Version" + "_" + BaseCommonUtil.getUid(), str);
            }
        }
        {
            // appver is copied first and also names a second key; with no appver, the version_
            // entry is not looked up.
            String appver = CasheDBService.getInstance(App.context).findValue("validation-appver");
            if (!TextUtils.isEmpty(appver)) {
                com.welletix.jkysbase.SpUtil.inputSP(App.context, "validation-appver", appver);
                String str = CasheDBService.getInstance(App.context).findValue("version" + "_" + appver);
                if (!TextUtils.isEmpty(str)) {
                    com.welletix.jkysbase.SpUtil.inputSP(App.context, "version" + "_" + appver, str);
                }
            }
        }
        {
            String str = CasheDBService.getInstance(App.context).findValue("HealthTest" + BaseCommonUtil.getUid());
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(App.context, "HealthTest" + BaseCommonUtil.getUid(), str);
            }
        }
        {
            String str = CasheDBService.getInstance(App.context).findValue("mCb");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(App.context, "mCb", str);
            }
        }
        {
            String str = CasheDBService.getInstance(App.context).findValue("cellfortutorial");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(App.context, "cellfortutorial", str);
            }
        }
        {
            String str = CasheDBService.getInstance(App.context).findValue("unreadCount");
            if (!TextUtils.isEmpty(str)) {
                try {
                    // Stored as an int, unlike the long above; an unparsable value is skipped, but
                    // the flag below is still written.
                    com.welletix.jkysbase.SpUtil.inputSP(App.context, "unreadCount", Integer.parseInt(str));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        com.welletix.jkysbase.SpUtil.inputSP(App.context, "dbTransferFinish", true);
    }

    /**
     * Stage two: copies the login and wx_ profile values found by OpenActionUtil into
     * SharedPreferences under the same keys, then marks dbTransferFinishV2. uid is stored as a
     * long; if it is not numeric it is skipped and the other keys are still copied.
     */
    private void dbTransferV2() {
        //1. 把几个零散的 cache db 里数据, 转移到 SharedPreference 里
        Context context = App.context;
        {
            String str = OpenActionUtil.find("uid");
            if (!TextUtils.isEmpty(str)) {
                try {
                    com.welletix.jkysbase.SpUtil.inputSP(context, "uid", Long.parseLong(str));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        {
            String str = OpenActionUtil.find("token");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(context, "token", str);
            }
        }
        {
            String str = OpenActionUtil.find("newToken");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(context, "newToken", str);
            }
        }
        {
            String str = OpenActionUtil.find(PatientConst.WX_NICKNAME);
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(context, PatientConst.WX_NICKNAME, str);
            }
        }
        {
            String str = OpenActionUtil.find("wx_headimgurl");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(context, "wx_headimgurl", str);
            }
        }
        {
            String str = OpenActionUtil.find("wx_openid");
            if (!TextUtils.isEmpty(str)) {
                com.welletix.jkysbase.SpUtil.inputSP(context, "wx_openid", str);
            }
        }
        com.welletix.jkysbase.SpUtil.inputSP(App.context, "dbTransferFinishV2", true);
    }

    /**
     * Schedules enterMain after the given delay via postMainTask, tracking the task in runList
     * until it runs so onDestroyView can remove it.
     */
    private void delayEnterMain(long delayMillis) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                enterMain();
                runList.remove(this);
            }
        };
        runList.add(runnable);
        ThreadPoolTools.getInstance().postMainTask(runnable, delayMillis);
    }

    /**
     * Same as the overload above but with the fixed ad display time; called once the ad image is
     * on screen.
     */
    private void delayEnterMain() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                enterMain();
                runList.remove(this);
            }
        };
        runList.add(runnable);
        ThreadPoolTools.getInstance().postMainTask(runnable, ADS_SHOW_MILLIS);
    }

    /**
     * Timeout check armed from onResume. After 1000 ms, if no ad image has arrived, it marks the
     * timeout and enters main. A response with ad id -1 or without a picture URL loads no image,
     * so in that case this check is what leaves the screen.
     */
    private void delayJudgeAdsFetchStatus() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //如果在规定的时间内，广告未加载成功，则直接进入到主界面
                if (!isAdsLoadFinished) {
                    isAdsLoadTimeouts = true;
                    JkysLog.e("IMTAG" , "获取广告超时,进入主页面");
                    enterMain();
                }
                //移除该任务的调用
                runList.remove(this);
            }
        };
        runList.add(runnable);
        ThreadPoolTools.getInstance().postMainTask(runnable, MAX_GET_ADS_MILLIS);
    }

    /**
     * Every exit path calls this. The first guard skips work once the main activity has been
     * started. The wait for the migration runs on an IO thread so the UI is not blocked, and the
     * hand-off to the main activity happens on the main thread.
     */
    private void enterMain() {
        JkysLog.e("IMTAG" , "enterMain");
        if (isAlreadyEnter) {
            return;
        }
        JkysLog.e("IMTAG" , "enterMain -1");

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                // Polls every 100 ms until dbTransfer has finished, so the main activity is
                // started only after the migrated values are written.
                while (isFinishDBTransfer == false) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    JkysLog.e("IMTAG" , "enterMain isFinishDBTransfer=" + isFinishDBTransfer);
                }
                JkysLog.e("IMTAG" , "enterMain isFinishDBTransfer0=" + isFinishDBTransfer);

                observableEmitter.onNext(true);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 多个等待中的调用只允许进入一次
                if (isAlreadyEnter) {
                    return;
                }
                App.startTime = System.currentTimeMillis();

                isAlreadyEnter = true;
                Intent intent = MainSelector.getMainIntent(getActivity());
                if (getActivity() == null) {
                    return;
                }
                // Set only when the user tapped the ad, so the main activity gets the ad's
                // redirect.
                if (jumptarget != null) {
                    intent.putExtra("jumptarget", (Serializable) jumptarget);
                }
                // A chat group stored under notifyExtra on the launching intent is forwarded as
                // chatGroup.
                ChatGroup chatGroup = (ChatGroup) getActivity().getIntent().getSerializableExtra("notifyExtra");
                if (chatGroup != null && chatGroup instanceof Serializable) {
                    intent.putExtra("chatGroup", (Serializable) chatGroup);
                }

                Intent it = getActivity().getIntent();
                // A launch URI is percent-decoded and trimmed before being forwarded under
                // outLinkProtocol; for example, data "a%20b%20" becomes "a b " and then "a b".
                if (it.getData() != null) {
                    JkysLog.d("MWZernUri", "" + it.getData());
                    String uri = it.getData().toString();
                    if (!TextUtils.isEmpty(uri)) {
                        String lanvavioProtocol = Uri.decode(uri);
                        JkysLog.d("MWZernUri", "lanvavioProtocol=" + lanvavioProtocol);
                        intent.putExtra(outLinkProtocol, lanvavioProtocol.trim());
                    }
                }

                JkysLog.e("IMTAG" , "enterMain 1" );

                // The host activity finishes right after, so the launch screen does not stay
                // behind the main one.
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.activity_hello_new, null);
        // A heartbeat is sent only for a signed-in user, judged by a positive uid.
        if (BaseCommonUtil.getUid() > 0L) {
            sendBeatMessage();
        }
        JkysLog.e("IMTAG", "NewHelloActivity onCreate");

        imageView = (ImageView) rootView.findViewById(R.id.hello_background);
        companyIV = (ImageView) rootView.findViewById(R.id.company_iv);
        mCountdownView = (CountdownView) rootView.findViewById(R.id.countdown);

        // A cached ad response from an earlier launch lets the company logo show before the new
        // request answers.
        sharedPreferences = getContext().getSharedPreferences("index", Context.MODE_PRIVATE);
        String adResultjson = sharedPreferences.getString("adResult", null);
        if (!TextUtils.isEmpty(adResultjson)) {
            IndexAdResult adResultCache = BaseActivity.GSON.fromJson(adResultjson, IndexAdResult.class);

            if (adResultCache != null && adResultCache.getPartner() != null) {
                adResultCache.getPartner().getPid();
                companyIV.setImageResource(R.drawable.launch_company_logo);
            }
        }


        rootView.findViewById(R.id.clickview).setOnClickListener(this);


        // Created here, before onResume schedules any task into it.
        runList = new ArrayList<>();

        LogController.insertLog("run");

        try {
            // 个推初始化
            GetuiPushUtil.getuiInit(getContext());
        } catch (Exception e) {
            // Initialisation failures are printed and swallowed, so launch continues.
            e.printStackTrace();
        }
        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        EventBus.getDefault().register(this);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mCountdownView.cancel();
        // Pending tasks are handed to removeMainCallbacks before the list is cleared; clearing the
        // list alone would leave them queued.
        ThreadPoolTools.getInstance().removeMainCallbacks(runList);
        runList.clear();
    }

    /**
     * For copy status 300 or 400, checks whether the H5 file directory can be created. If it
     * cannot, it asks the top activity to show the special-permission dialog. Any exception is
     * caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CopyAssetOrDownLoadStatus status) {
        try {
            if (status.getCopyStatus() == 300 ||
                    status.getCopyStatus() == 400) {
                String filePaht = LanvavioFileUtils.getInstance().getH5FileDirPath(getContext());
                if (!FileUtil.isCreateFileSuccess(filePaht)) {
                    // The cast expects a BaseTopActivity; any other type throws and is caught
                    // below.
                    BaseTopActivity topActivity = (BaseTopActivity) BaseTopActivity.getTopActivity();
                    if (topActivity != null) {
                        PermissionUtil.showSpecialPermissionsJumpDialog(topActivity, "存储");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad redirect chosen by a tap; null unless the user clicked the ad.
     */
    private RedirectData jumptarget;

    /**
     * Each resume requests the ad, arms the timeout and starts the migration. It also resets the
     * main page index and finishes every other open activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        queryAds();
        //如果在规定的时间内，广告还没有获取到，就算了吧
        delayJudgeAdsFetchStatus();

        MainActivity_pt_new.pageIndex = 0;
        dbTransfer();

        finishAllExceptHelloActivity();
    }

    /**
     * The response arrives through successResult or errorResult, since this fragment is passed as
     * the listener.
     */
    private void queryAds() {
        PTApiManager.app_index_ad(this);
    }

    /**
     * Handles the ad response: refreshes the logo and the cached JSON, then picks a route by ad
     * id. A null id enters main at once. An id of -1 hides the ad image and leaves the exit to the
     * timeout. Any other id loads the picture unless the timeout already fired. Example: adId 42
     * with a version and picUrl at 400 ms starts the image load, which then reaches
     * adsLoadFinishProcess.
     */
    @Override
    public void successResult(Serializable object, String tag, int resultCode, int requestCode) {
        IndexAdResult adResult = (IndexAdResult) object;
        indexRediect = adResult.getClickAction();
        if (adResult != null && adResult.getPartner() != null) {
            adResult.getPartner().getPid();
            companyIV.setImageResource(R.drawable.launch_company_logo);
        }

        // Cached so the next launch can show the logo from onCreateView.
        if (adResult != null) {
            //更新缓存
            sharedPreferences.edit().putString("adResult", BaseActivity.GSON.toJson(adResult)).commit();
        }
        Integer adId = adResult.getAdId();
        if (adId != null) {
            if (adId == -1) {
                imageView.setVisibility(View.GONE);
            } else {
                id = adId;
                if (isAdsLoadTimeouts) {
                    return;
                }

                // With no version or an empty picture URL no image loads, so the timeout check
                // ends the screen.
                if (adResult.getVersion() != null && !TextUtils.isEmpty(adResult.getPicUrl())) {
                    OpenActionUtil.loadImage(getActivity(), adResult.getPicUrl(), new SimpleTargetImpl(this), -1);
                }
            }
        } else {
            enterMain();
        }
    }

    /**
     * A failed request skips the ad and goes straight to the main screen.
     */
    @Override
    public void errorResult(Serializable object, String tag, int status, int requestCode) {
        enterMain();
    }

    /**
     * Walks the shared activity list from the last entry to the first. It finishes each open
     * activity whose class name does not contain StartupPageActivity, with no transition
     * animation, and skips ones already finishing.
     */
    public void finishAllExceptHelloActivity() {
        List<Activity> stack = BaseTopActivity.sActivities;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity instanceof Activity) {
                if (!activity.isFinishing() && !activity.getClass().getName().contains("StartupPageActivity")) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Ad taps count only after the image is shown and when the response carried a redirect. The
     * tap is logged with the ad id, and the redirect travels to the main activity as jumptarget.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickview:
                if (!imgclickable) {
                    return;
                }
                if (indexRediect == null) {
                    return;
                }
                jumptarget = indexRediect;
                LogController.insertLog("advert-click" + "-" + id);
                enterMain();
                break;
        }
    }

    /**
     * Called from onCreateView only for a positive uid.
     */
    public void sendBeatMessage() {
        IMActionUtil.sendBeatMessage(getContext());
    }
}
