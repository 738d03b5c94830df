/*
 * Runs the launch screen, which may show a server-provided ad image for a short countdown before
 * opening the main screen. onResume requests the ad through the nested Present callback and also
 * schedules a one-second deadline. The first of these to reach enterMain opens the main screen:
 * the image load's countdown timer, the deadline, a tap on the ad, a tap on skip, or a response
 * with no ad id. The isAlreadyEnter flag makes every later call do nothing. The flags
 * isAdsLoadFinished and isAdsLoadTimeouts are shared between the callback and the delayed
 * runnables to decide which path wins, and runList lets onDestroy cancel runnables still pending.
 */
package com.dorsafen.activity.other;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.activity.main.NewMainTabActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysinterface.ADService;
import com.welletix.jkysinterface.model.resp.pt.IndexAdResult;
import com.welletix.model.RedirectData;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.present.BaseGwActivityPresent;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkyswidget.Action;
import com.welletix.jkyswidget.CountdownView;
import com.welletix.tools.MainSelector;
import com.dorreza.LoginHelper;
import com.ixrelor.App;
import com.ixrelor.base.BaseActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.ixrelor.util.GetuiPushUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Launch activity; its click handling for the full-screen ad area arrives through onClick,
 * registered in onCreate.
 */
public class NewHelloActivity extends BaseActivity {
    private SharedPreferences sharedPreferences;
    private ImageView imageView;
    private ImageView companyIV;
    private CountdownView mCountdownView;
    /**
     * Becomes true only after the ad image has finished loading in time, so taps before that are
     * ignored.
     */
    private boolean imgclickable = false;
    /**
     * Ad id from the latest response, used only to tag the ad-click log entry.
     */
    private Integer id;
    /**
     * indexRediect is the click action from the latest ad response; jumptarget is set from it only
     * when the user taps the ad, and is then forwarded to the main screen.
     */
    private RedirectData indexRediect, jumptarget;
    /**
     * Extra key under which the decoded launch URI is passed to the main screen.
     */
    public static final String outLinkProtocol = "outLinkProtocol";
    /**
     * Guard that lets enterMain start the main screen and finish this activity at most once.
     */
    private boolean isAlreadyEnter;
    private boolean picNewDownloadOk = false;
    private ChatGroup notifyExtra;
    /**
     * Length of the countdown and of the delay before entering main once the ad image is shown.
     */
    private static final long ADS_SHOW_MILLIS = 3000l;
    /**
     * Deadline, measured from onResume, for the ad image to finish loading before the ad is
     * skipped.
     */
    private static final long MAX_GET_ADS_MILLIS = 1000l;
    /**
     * Set when the ad image load completes; the deadline runnable checks it to decide whether to
     * give up on the ad.
     */
    private boolean isAdsLoadFinished;

    private boolean isSimpleVersionStateFinished;
    /**
     * Set by the deadline runnable; later image-load callbacks check it and stop, so a late ad
     * never appears after main was entered.
     */
    private boolean isAdsLoadTimeouts;

    /**
     * Pending delayed runnables; each removes itself when it runs, and onDestroy cancels the
     * remainder.
     */
    private List<Runnable> runList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hello_new);
        // A positive uid means a signed-in user, so the IM heartbeat is sent only then.
        if (BaseCommonUtil.getUid() > 0) {
            com.welletix.action.IMActionUtil.sendBeatMessage(this);
        }
        JkysLog.e("IMTAG", "NewHelloActivity onCreate");
        imageView = (ImageView) findViewById(R.id.hello_background);
        companyIV = (ImageView) findViewById(R.id.company_iv);
        mCountdownView = (CountdownView) findViewById(R.id.countdown);
        sharedPreferences = getSharedPreferences("index", MODE_PRIVATE);
        // The last ad response is cached as JSON so the partner logo can be chosen before the
        // network answers.
        String indexAdResultStr = sharedPreferences.getString("adResult", null);
        if (!TextUtils.isEmpty(indexAdResultStr)) {
            IndexAdResult indexAdResult = GSON.fromJson(indexAdResultStr, IndexAdResult.class);
            if (indexAdResult != null && indexAdResult.getPartner() != null) {
                // Partner pid 1 picks the alternate logo; any other pid keeps the default one.
                companyIV.setImageResource(indexAdResult.getPartner().getPid() == 1 ?
                        R.drawable.company_logo_joslin :
                        R.drawable.company_logo);
            }
        }
        findViewById(R.id.clickview).setOnClickListener(this);
        // Launched with an "exit" extra, the activity closes at once and skips push setup and the
        // runList creation.
        if (getIntent().hasExtra("exit")) {
            finish();
        } else {
            if (MainSelector.isNeedNewMain()) {
                LogController.insertLog("run-trump");
            } else {
                LogController.insertLog("run");
            }
            runList = new ArrayList<>();
            notifyExtra = (ChatGroup) getIntent().getSerializableExtra("chatGroup");
            // Push setup errors are only printed so that a failure there cannot block startup.
            try {
                GetuiPushUtil.getuiInit(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerMW(Context context) {

    }

    private void initMW() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        JkysLog.e("IMTAG", "NewHelloActivity onResume");
        queryAds();

        // Scheduled right after the request is sent, so the one-second deadline starts at roughly
        // the same time as the ad fetch.
        delayJudgeAdsFetchStatus();
        //访客不判断渠道
        if (!LoginHelper.getInstance().isVisitor()) {
            // Asks the network whether this user gets the simple version; visitors are skipped.
            MainSelector.isSampleUserFromNetwork(getApplicationContext(), false);
        }
        // Resets the static page indexes of both main screens, to 0 and 1, before either is
        // opened.
        MainActivity_pt_new.pageIndex = 0;
        NewMainTabActivity.pageIndex = 1;
        //finish掉除启动页之外的所有activity
        BaseTopActivity.finishAllExceptHelloActivity();
    }

    private void delayJudgeAdsFetchStatus() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Example: if the image finishes at 800 ms, this check finds it loaded and does
                // nothing, and the countdown enters main at about 3800 ms; if it finishes at 1200
                // ms, this marks the timeout at 1000 ms and enters main, and the late callback
                // returns early.
                if (!isAdsLoadFinished) {
                    isAdsLoadTimeouts = true;
                    enterMain();
                }
                // Removes itself so onDestroy does not try to cancel a runnable that has already
                // run.
                runList.remove(this);
            }
        };
        runList.add(runnable);
        ThreadPoolTools.getInstance().postMainTask(runnable, MAX_GET_ADS_MILLIS);
    }

    private void enterMain() {
        JkysLog.e("IMTAG", "enterMain");
        if (!isAlreadyEnter) {
            // Records when the main screen was launched, before the intent is built.
            App.startTime = System.currentTimeMillis();
            isAlreadyEnter = true;

            // The main-screen class is chosen by MainSelector; this method only adds extras to the
            // intent it returns.
            Intent intent = MainSelector.getMainIntent(this);

            if (jumptarget != null) {
                intent.putExtra("jumptarget", jumptarget);
            }
            if (notifyExtra != null && notifyExtra instanceof Serializable) {
                intent.putExtra("chatGroup", notifyExtra);
            }

            if (getIntent().getData() != null) {
                JkysLog.d("MWZernUri", getIntent().getData() + "");
                Uri uri = getIntent().getData();
                String uriString = uri.toString();
                if (!TextUtils.isEmpty(uriString)) {
                    String lanvavioProtocol = Uri.decode(uriString);
                    JkysLog.d("MWZernUri", "lanvavioProtocol=" + lanvavioProtocol);
                    String dataTrim = lanvavioProtocol.trim();
                    intent.putExtra(outLinkProtocol, dataTrim);
                }
            }
            JkysLog.e("IMTAG", "enterMain 1");
            startActivity(intent);
            // Finishing here removes the launch screen from the back stack.
            finish();
        }
    }

    /**
     * Used after the ad image is shown, so the app proceeds on its own after ADS_SHOW_MILLIS even
     * if the user never taps.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.clickview) {
            // A tap counts only once the image is shown and the response carried a click action;
            // the action then travels to the main screen as jumptarget.
            if (imgclickable && indexRediect != null) {
                jumptarget = indexRediect;
                LogController.insertLog("advert-click-" + id);
                enterMain();
            }
        }
    }

    private void queryAds() {
        HashMap<String, String> map = new HashMap<>();
        // The response is delivered to Present, which holds this activity and reaches its private
        // fields through getActivity().
        new ADService(getApplicationContext()).app_index_ad(new Present(this));
    }

    private static class Present extends BaseGwActivityPresent<NewHelloActivity, IndexAdResult> {

        public Present(NewHelloActivity activity) {
            super(activity);
        }

        @Override
        public void doOnNext(IndexAdResult adResult) {
            // The click action is stored before any other check, so it is available when the ad
            // image becomes tappable.
            getActivity().indexRediect = adResult.getClickAction();
            if (adResult != null && adResult.getPartner() != null) {
                getActivity().companyIV.setImageResource(adResult.getPartner().getPid() == 1 ?
                        R.drawable.company_logo_joslin :
                        R.drawable.company_logo);
            }
            if (adResult != null) {
                // Saved for the next launch, where onCreate uses it to pick the logo without
                // waiting for the network.
                getActivity().sharedPreferences.edit().putString("adResult", GSON.toJson(adResult)).commit();
            }
            // A null ad id enters main at once; -1 hides the image and leaves entry to the
            // one-second deadline, since isAdsLoadFinished stays false.
            if (adResult.getAdId() != null) {
                if (adResult.getAdId() == -1) {
                    getActivity().imageView.setVisibility(View.GONE);
                } else {
                    getActivity().id = adResult.getAdId();
                    //广告已超时
                    if (getActivity().isAdsLoadTimeouts) {
                        return;
                    }
                    if (adResult.getVersion() != null) {
                        // The image is loaded only when both a version and a non-empty picture URL
                        // are present; otherwise nothing loads and the deadline enters main.
                        if (!TextUtils.isEmpty(adResult.getPicUrl())) {
                            ImageLoadManager.loadImage(adResult.getPicUrl(), getActivity().imageView, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    // Marked finished before the timeout check so the deadline
                                    // runnable, if it has not run yet, will not skip the ad.
                                    getActivity().isAdsLoadFinished = true;
                                    if (getActivity().isAdsLoadTimeouts) {
                                        return;
                                    }
                                    getActivity().imgclickable = true;
                                    getActivity().mCountdownView.setVisibility(View.VISIBLE);
                                    getActivity().mCountdownView.setText("跳过");
                                    // The countdown runs for the same ADS_SHOW_MILLIS as the
                                    // delayed entry scheduled below.
                                    getActivity().mCountdownView.setTime(ADS_SHOW_MILLIS);
                                    getActivity().mCountdownView.star();
                                    getActivity().mCountdownView.setEndAction(new Action() {
                                        @Override
                                        public void onAction() {

                                        }
                                    });
                                    //直接进入app
                                    getActivity().mCountdownView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Tapping skip stops the countdown and enters main at
                                            // once; the pending delayed entry then finds
                                            // isAlreadyEnter set, or is cancelled in onDestroy.
                                            getActivity().mCountdownView.cancel();
                                            getActivity().enterMain();
                                        }
                                    });

                                    getActivity().delayEnterMain();
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                    }
                }
            } else {
                getActivity().enterMain();
            }
        }

        @Override
        public void doOnError(Throwable e) {
            // A failed ad request goes straight to the main screen rather than waiting for the
            // deadline.
            getActivity().enterMain();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCountdownView.cancel();
        if (runList != null) {
            // Cancels delayed runnables that have not run yet, so none calls enterMain on a
            // destroyed activity.
            ThreadPoolTools.getInstance().removeMainCallbacks(runList);
            runList.clear();
        }
        super.onDestroy();
    }
}
