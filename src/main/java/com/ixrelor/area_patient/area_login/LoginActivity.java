/*
 * Drives the SMS-code login screen: the user types an 11-digit phone number, requests a code, and
 * submits phone plus code through LoginAPI. This activity acts as the OnResponseListener for every
 * LoginAPI request it makes. A 60-second TimeCount locks the code button after a successful code
 * request, and the phone TextWatcher and the timer share isGettingVcode so neither re-enables the
 * button while the other owns it; at 30 seconds left a voice-code option appears. A successful
 * LoginPOJO is persisted on an IO thread (token, uid, server time gap), after which push
 * registration and data download are started. Other buttons open WeChat authorization, password
 * login, TianMi login or a web page, and EventBus events close the screen or hide its loading
 * dialog.
 */
package com.ixrelor.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.network.PtListener;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.dorsafen.activity.PasswordLoginActivity;
import com.dorsafen.result.DialogShowData;
import com.welletix.jkysbase.ViewUtil;
import com.dorsafen.view.ClearEditTextview;
import com.welletix.jkysbase.ZernToast;
import com.ixrelor.App;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.GetuiPushUtil;
import com.ixrelor.util.LoginIntentUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.app_model_library.LoginPOJO;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

    /**
     * 微信注册api
     */
    private IWXAPI api;
    // 获取验证码
    private TextView getVcode;
    // 输验证码
    private ClearEditTextview mEdtVcode;
    // 输手机号
    private ClearEditTextview mEdtPhone;
    private boolean isWX = false;
    private TextView LoginTv;
    private FrameLayout mBack;
    private TextView tvWeb;
    private TextView mTvAppName;
    private TextView tvPasswordLogin;

    /**
     * Countdown that locks the code button after a code is sent; it is cancelled in onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Number the last code was requested for; it stays null until btn_Vcode is pressed, and after
     * that login requires the field to still match it.
     */
    private String myPhone;

    public static String externalTarget = "External_Target";
    public static String externalParam = "External_Param";
    /**
     * Passed to DownLoadUtil after a successful login; nothing in this class assigns it.
     */
    public String action;
    private long exitTime = 0;
    private View sendOk;
    private View rlPhone;
    /**
     * True while the countdown runs; the text watcher leaves the code button alone while it is
     * set.
     */
    private boolean isGettingVcode = false;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isMIUI = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initView();
        // Registered here and unregistered in onDestroy; both onEventMainThread handlers depend on
        // it.
        EventBus.getDefault().register(this);
        App.logoutIM();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        App.logoutIM();
    }

    private void initView() {
        // 60 000 ms in total with 1 000 ms ticks shows roughly 60 down to 1 seconds on the code
        // button.
        timeCount = new TimeCount(60000, 1000);
        getVcode = (TextView) findViewById(R.id.btn_Vcode);
        getVcode.setOnClickListener(this);

        sendOk = findViewById(R.id.send_voice_ok);
        rlPhone = findViewById(R.id.rl_phone);
        rlPhone.setOnClickListener(this);

        mEdtVcode = (ClearEditTextview) findViewById(R.id.edt_Vcode);
        mEdtPhone = (ClearEditTextview) findViewById(R.id.edt_phone);
        mBack = (FrameLayout) findViewById(R.id.back_login_new);
        tvWeb = (TextView) findViewById(R.id.tv_web);
        tvPasswordLogin = (TextView) findViewById(R.id.tv_password_login);
        mTvAppName = (TextView) findViewById(R.id.textView1);
        findViewById(R.id.tv_wx_login).setOnClickListener(this);
        findViewById(R.id.tv_tianmijiayuan_login).setOnClickListener(this);
        tvPasswordLogin.setOnClickListener(this);
        mBack.setOnClickListener(this);
        tvWeb.setOnClickListener(this);
        mEdtPhone.setOnKeyListener(this);
        LoginTv = (TextView) findViewById(R.id.btn_login);
        LoginTv.setOnClickListener(this);
        BaseUtil.UpVerifyCodeBtV(context, LoginTv, mEdtVcode, 4);
        // Starts with the code button disabled and wires the phone watcher that enables it at 11
        // characters.
        linkageVcodeBg();
    }

    private void wxRegiste() {
        showLoadDialog();
        // Each tap creates and registers a new WeChat API object; onDestroy unregisters the last
        // one.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "examplecorp";
        Const.setWXLogin(context,true);

        // sendReq returns false when WeChat cannot take the request, and the loading dialog shown
        // above is closed here; otherwise it stays up until something else hides it.
        boolean sent = api.sendReq(req);
        if (!sent) {
            Toast("未安装微信或微信不可用");
            hideLoadDialog();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_login:
                if (mEdtVcode.getText() != null) {
                    String code = mEdtVcode.getText().toString().trim();
                    String phone = mEdtPhone.getText().toString().trim();
                    // If a code was requested, login proceeds only when the field still holds that
                    // number. For example, a code sent to 13800000000 with the field edited to
                    // 13800000001 gives the toast and no request. With no code requested on this
                    // screen, login is sent as typed.
                    if (myPhone != null) {
                        if (myPhone.equals(phone)) {
                            showLoadDialog();
                            // Invite code and password are sent empty for SMS-code login.
                            LoginAPI.getInstance(this).Login(this, phone, code, "", "");
                        } else {
                            ZernToast.showToast(this, "您已修改手机号，请重新发送验证码");
                        }
                    } else {
                        showLoadDialog();
                        LoginAPI.getInstance(this).Login(this, phone, code, "", "");
                    }
                }
                break;
            case R.id.iv_clear:
                mEdtPhone.setText("");
                break;
            case R.id.tv_web:
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", "http://static-image.health.example/html/icing.html");
                break;
            case R.id.tv_wx_login:
                wxRegiste();
                break;
            case R.id.back_login_new:
                onBackPressed();
                break;
            case R.id.btn_Vcode:
                // 获取验证码
                String phone = mEdtPhone.getText().toString().trim();
                // Remembered before the request, so both the login check and the voice-code option
                // use the number the code was sent to.
                myPhone = phone;
                LoginAPI.getInstance(this).getVerifyCode(this, phone);
                break;
            case R.id.tv_password_login:
                intent = new Intent(this, PasswordLoginActivity.class);
                // Passes the typed number, if any, as phoneNum so the password screen can prefill
                // it; the intent itself is started after the switch.
                Editable t = mEdtPhone.getText();
                if (t != null) {
                    String phoneNum = t.toString();
                    if (phoneNum == null) {
                        phoneNum = "";
                    }
                    intent.putExtra("phoneNum", phoneNum);
                }
                break;
            case R.id.tv_tianmijiayuan_login:
                startActivity(new Intent(this, TianMiLoginActivity.class));
                break;
            case R.id.rl_phone:
                // Hides the voice option at once, so it can be requested at most once per
                // countdown; it reappears only when a later countdown reaches 30 seconds.
                rlPhone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(myPhone)) {
                    ApiManager.getVoiceCode(myPhone, new PtListener<BasePOJO>() {
                        @Override
                        public void processResult(BasePOJO data, String action, int code) {
                            // Only a reply whose code is 2000 shows the confirmation view, which
                            // is hidden again 3 000 ms later.
                            if (data != null && data.getCode() == 2000) {
                                if (sendOk != null) {
                                    sendOk.setVisibility(View.VISIBLE);
                                    sendOk.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (sendOk != null) {
                                                sendOk.setVisibility(View.GONE);
                                            }
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    });
                }
                break;
        }
        // Only the web and password-login branches set intent, and every click, whatever its
        // branch, also hides the soft keyboard.
        if (intent != null) {
            startActivity(intent);
        }
        BaseCommonUtil.hideKeyBoard(this);
    }

    /**
     * CountDownTimer subclass that owns the code button's text and state while running and hands
     * control back to the text watcher when it finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            Editable text = mEdtPhone.getText();
            // Cleared before the button is restyled, so later text edits drive the button again.
            isGettingVcode = false;
            // Re-enables the button only if the field holds at least 11 characters when the
            // countdown ends.
            if ((text != null) && (text.toString().length() >= 11)) {
                canGetVcode();
            } else {
                canNotGetVcode();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getVcode.setEnabled(false);
            getVcode.setBackgroundResource(R.drawable.corner_btn_unableclick);
            // Shows whole seconds left; for example, 42 500 ms remaining displays 42 followed by
            // the seconds character.
            getVcode.setText(millisUntilFinished / 1000 + "秒");
            // Integer division means the voice-code row appears on the tick whose remaining time
            // falls between 30 000 and 30 999 ms.
            if (millisUntilFinished / 1000 == 30) {
                rlPhone.setVisibility(View.VISIBLE);
            }
        }

        public void startNow() {
            // Set before start, so text edits during the countdown do not re-enable the button.
            isGettingVcode = true;
            this.start();
        }
    }

    @Override
    public void onResponse(Object data, String action, boolean isSuccess) {
        super.onResponse(data, action, isSuccess);
        // Code-request reply: the loading dialog is hidden in either case, and the countdown
        // starts only for an ok VerifyCodePOJO.
        if (LoginAPI.TASKID.VERIFY_CODE.equals(action)) {
            if (timeCount != null && data instanceof VerifyCodePOJO) {
                hideLoadDialog();
                VerifyCodePOJO vpojo = (VerifyCodePOJO) data;
                if (vpojo.isOk()) {
                    timeCount.startNow();
                }
            } else {
                hideLoadDialog();
            }
        } else if (data instanceof LoginPOJO) {
            final LoginPOJO pojo = (LoginPOJO) data;
            if (pojo.isResultSuccess()) {
                // The phone is read on the main thread before the work switches to the IO thread,
                // where views are not touched.
                final String phone = mEdtPhone.getText().toString().trim();
                // Session setup runs on Schedulers.io and is observed on the main thread; the
                // emitted null carries no data.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // Opens the per-user database keyed by uid before any session values are
                        // stored.
                        SQLiteHelper.getNewInstance(context, "" + pojo.getUid());
                        KeyValueDBService kvService = KeyValueDBService.getInstance();
                        // Server clock minus device clock in ms; for example, systime 1 000 500
                        // against local 1 000 000 gives 500, stored as text.
                        long time_gap = pojo.getSystime() - System.currentTimeMillis();
                        kvService.put("token", pojo.getToken());
                        kvService.put("newToken", pojo.getNewToken());
                        kvService.put("token_expireAt", pojo.getExpireAt() + "");
                        kvService.put("mobile", phone);
                        kvService.put("time_gap", time_gap + ""); // 本地时间与服务器时间差
                        Const.setTime(getApplicationContext(), pojo.getSystime());
                        kvService.put("uid", pojo.getUid() + "");
                        // Called only after token, uid and mobile have been written to the
                        // key-value store.
                        LoginUtil.setLoginInfo();
                        // 发送推送
                        GetuiPushUtil.sendSysconfPush(getApplicationContext());
                        DownLoadUtil downloadUtil = new DownLoadUtil(getApplicationContext(), LoginActivity.this.action);
                        downloadUtil.start();
                        LogController.insertLog("login");
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new GWApiSubscriber<Object>());
            } else {
                // A failed login result is shown as a toast.
                showResponseErrorToast(pojo);
            }
        } else {
            // Any other reply simply closes the loading dialog.
            hideLoadDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginIntentUtil.isStartLogining = false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns what ViewUtil.deleteKey reports for the phone field; keys on any other view are
        // not consumed.
        boolean actionDown = false;
        switch (v.getId()) {
            case R.id.edt_phone:
                actionDown = ViewUtil.deleteKey(keyCode, mEdtPhone);
                break;
        }
        return actionDown;
    }

    /**
     * Hides the loading dialog when an event with isShow true arrives; events with isShow false
     * are ignored.
     */
    public void onEventMainThread(DialogShowData data) {
        if (data.isShow()) {
            hideLoadDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells subscribers the user closed login, with code 10002, and clears the H5 login flag
        // before the screen finishes.
        EventBus.getDefault().post(new LanvavioLoginStatus("用户关闭登录框,登录失败!", 10002));
        LanvavioActionHandler.isH5CallLogin = false;
        finish();
        // Applies the slide-out animation after finish.
        overridePendingTransition(R.anim.slide_out_to_a_bottom, R.anim.slide_out_from_b_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WeChat API registered in wxRegiste, if one was created.
        if (api != null) {
            api.unregisterApp();
            api = null;
        }
        if (timeCount != null) {
            // Stops the countdown so onTick and onFinish no longer update views of a destroyed
            // activity.
            timeCount.cancel();
        }
        hideLoadDialog();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the screen on a FinishAppEvent.
     */
    public void onEventMainThread(FinishAppEvent finishAppEvent) {
        finish();
    }

    public void linkageVcodeBg() {
        getVcode.setEnabled(false);
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            // Latest text seen by the watcher; afterTextChanged checks its length.
            CharSequence ss;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ss = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ss = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 11 characters the button is disabled and at 11 or more it is enabled, but
                // neither happens while a countdown runs. For example, typing the 11th digit with
                // no countdown running enables it.
                if (ss == null || ss.length() < 11) {
                    // 手机号不足11位
                    if (!isGettingVcode) {
                        canNotGetVcode();
                    }
                } else if (!isGettingVcode) {
                    canGetVcode();
                }

            }
        });
    }

    /**
     * Enabled with blue styling and white text; the label is reset because onTick replaced it with
     * the countdown.
     */
    void canGetVcode() {
        getVcode.setEnabled(true);
        getVcode.setText("获取验证码");
        getVcode.setBackgroundResource(R.drawable.btn_blue_vcode);
        getVcode.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
    }

    /**
     * Disabled with grey styling; the label is reset here too, since onTick may have replaced it.
     */
    void canNotGetVcode() {
        getVcode.setEnabled(false);
        getVcode.setText("获取验证码");
        getVcode.setBackgroundResource(R.drawable.btn_gray_vcode);
        getVcode.setTextColor(getApplicationContext().getResources().getColor(R.color.text_999999));
    }
}
