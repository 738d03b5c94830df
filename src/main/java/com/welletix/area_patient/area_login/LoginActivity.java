/*
 * Drives the patient login screen: the phone number typed into the edit field is sent to a
 * security check. Depending on the reply, the user goes either straight to code entry or first
 * through a user-agreement page and then a web security check. The WeChat and TianMi buttons also
 * pass through the agreement page until acceptance is stored in shared preferences under
 * WX_AGREE_KEY or TIANMI_AGREE_KEY, after which taps skip it. Replies arrive through the weakly
 * held MedicalLis or the inherited successResult, which starts the resend countdown or runs
 * account setup on an IO thread after a successful LoginPOJO. EventBus registration in onCreate is
 * matched by unregistration in onDestroy.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.area_patient.entity.SecurityCheckResult;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.event.FinishAppEvent;
import com.dorsafen.activity.PasswordLoginActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DialogShowData;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_login.WebviewActivity;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.GetuiPushUtil;
import com.ixrelor.util.LoginIntentUtil;
import com.ixrelor.util.PatientConst;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.welletix.network.subscribers.GWApiSubscriber;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends PTTopActivity implements View.OnClickListener, View.OnKeyListener {
    private ClearEditTextview mEdtPhone;
    private TextView tvWeb, tvPasswordLogin;
    private FrameLayout mBack;
    private TextView LoginTv;
    public String action;
    private IWXAPI api;
    /**
     * Request codes handed to startUserAgreeActivity; onActivityResult switches on them to decide
     * which login path continues once the agreement page returns.
     */
    private static final int WXREQCODE = 2;
    private static final int REQPHONE = 1;
    private static final int TIANMI_REQCODE = 3;
    private TextView mTvAppName;
    private boolean isWX = false;
    /**
     * Preference keys that record acceptance of the agreement for WeChat or TianMi login; onClick
     * reads them with a default of false, so a fresh install always shows the agreement first.
     */
    public static final String WX_AGREE_KEY = "wx_agree";
    public static final String TIANMI_AGREE_KEY = "tianmi_agree";
    private long exitTime = 0;



    /**
     * Must run after setContentView in onCreate. It also creates medicalLis and timeCount, which
     * onClick and successResult use later.
     */
    private void initView() {
        medicalLis = new MedicalLis(this);
        // A 60000 ms countdown that ticks every 1000 ms; onTick reveals rlPhone when 30 seconds
        // remain.
        timeCount = new TimeCount(60000, 1000);
        sendOk = findViewById(R.id.send_voice_ok);
        rlPhone = findViewById(R.id.rl_phone);
        rlPhone.setOnClickListener(this);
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
        BaseUtil.UpVerifyCodeBtV(context, LoginTv, mEdtPhone, 11);
        linkageVcodeBg();
    }

    /**
     *         启动微信注册
     */
    private void wxRegiste() {
        // The loading dialog shown here is hidden in this method only when sendReq fails;
        // otherwise it stays up until something else hides it, such as a DialogShowData event or
        // onDestroy.
        showLoadDialog();
        // Kept in a field so that onDestroy can unregister it; each call creates and registers a
        // fresh instance.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ixrelor";
        //微信授权登录函数
        PatientConst.setWXLogin(context, true);
        if (!api.sendReq(req)) {
            Toast("未安装微信或微信不可用");
            hideLoadDialog();
        }
    }

    public void linkageVcodeBg() {
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            CharSequence charSequence;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charSequence = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charSequence = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQPHONE) {
            if (resultCode == UserAgreementActivity.RESULTCODE) {
                boolean result = data.getBooleanExtra("RESULTSTR", false);
                if (result) {
                    try {
                        // The security-check screen is looked up by class name at runtime, so a
                        // missing class ends in the caught ClassNotFoundException and the user
                        // stays here.
                        Intent intent = new Intent(LoginActivity.this, Class.forName("com.welletix.sailerxwalkview.activity.SecurityCheckActivity"));
                        intent.putExtra("pageToUrl", "https://static.example/login-util/build/login/valid.html");
                        LoginActivity.this.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == WXREQCODE) {
            if (resultCode == UserAgreementActivity.RESULTCODE) {
                boolean result = data.getBooleanExtra("RESULTSTR", false);
                if (result) {
                    wxRegiste();
                    // Stored after authorization starts, so later WeChat taps in onClick call
                    // wxRegiste directly.
                    SpUtil.inputSP(getApplicationContext(), WX_AGREE_KEY, true);
                }
            }
        } else if (requestCode == TIANMI_REQCODE) {
            if (resultCode == UserAgreementActivity.RESULTCODE) {
                boolean result = data.getBooleanExtra("RESULTSTR", false);
                if (result) {
                    // Same pattern as WeChat: after acceptance is stored, later TianMi taps open
                    // TianMiLoginActivity without the agreement page.
                    startActivity(new Intent(this, TianMiLoginActivity.class));
                    SpUtil.inputSP(getApplicationContext(), TIANMI_AGREE_KEY, true);
                }
            }
        }
    }

    /**
     * Static and given the activity explicitly so that the static MedicalLis can call it with the
     * activity it got from its weak reference. The requestCode selects the onActivityResult branch
     * that continues afterwards.
     */
    private static void startUserAgreeActivity(LoginActivity context, int requestCode) {
        try {
            Intent intent = new Intent(context, UserAgreementActivity.class);
            intent.putExtra("pageToUrl", "https://static.example//html/icing.html");
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-static inner timer that writes the activity's isGettingVcode and rlPhone. Callers use
     * startNow rather than start so the flag is raised while the countdown runs; onFinish lowers
     * it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mEdtPhone.getText();
            isGettingVcode = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 30999 ms left gives 30, so the reveal fires on the tick
            // that falls between 30000 and 30999 ms. Nothing in this class hides rlPhone again.
            int second = (int) (millisUntilFinished / 1000);
            if (second == 30) {
                rlPhone.setVisibility(View.VISIBLE);
            }
        }

        public void startNow() {
            isGettingVcode = true;
            start();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so this listener alone does not keep it
     * reachable; each callback does nothing once the activity is gone.
     */
    static class MedicalLis implements GWResponseListener {
        private WeakReference<LoginActivity> weakReference;

        public MedicalLis(LoginActivity viewWR) {
            weakReference = new WeakReference<LoginActivity>(viewWR);
        }

        @Override
        public void successResult(Serializable result, String action, int page, int count) {
            if (weakReference != null && weakReference.get() != null) {
                LoginActivity activity = weakReference.get();
                activity.hideLoadDialog();
                // Only the security_check reply is acted on, and only when it is a
                // SecurityCheckResult; every other reply just hides the dialog.
                if ("api/user/1.0/security_check".equals(action)) {
                    if (!(result instanceof SecurityCheckResult)) {
                        return;
                    }
                    SecurityCheckResult baseResult = (SecurityCheckResult) result;
                    if (activity.mEdtPhone != null) {
                        String phoneNum = activity.mEdtPhone.getText().toString().trim();
                        // Flag 1 opens InputVerifyCodeActivity with the trimmed number. Any other
                        // flag stores the number in PatientConst.MOBILE and opens the agreement
                        // page with REQPHONE, whose acceptance leads on to the web security check.
                        if (1 == baseResult.getFlag()) {
                            Intent intent = new Intent(activity, InputVerifyCodeActivity.class);
                            intent.putExtra("phone", phoneNum);
                            activity.startActivity(intent);
                        } else {
                            PatientConst.MOBILE = phoneNum;
                            startUserAgreeActivity(activity, REQPHONE);
                        }
                    }
                }
            }
        }

        @Override
        public void errorResult(Serializable result, String action, int page, int count) {
            if (weakReference != null && weakReference.get() != null) {
                LoginActivity activity = weakReference.get();
                activity.hideLoadDialog();
            }
        }
    }

    MedicalLis medicalLis;

    @Override
    public void onBackPressed() {
        // Besides closing the screen, this posts a LanvavioLoginStatus on EventBus carrying code
        // 10002 and a message saying the user closed the login box, and clears
        // LanvavioActionHandler.isH5CallLogin.
        super.onBackPressed();
        //通知槽函数
        LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("用户关闭登录框,登录失败!", 10002);
        EventBus.getDefault().post(lanvavioLoginStatus);
        LanvavioActionHandler.isH5CallLogin = false;
        finish();
        overridePendingTransition(com.welletix.jkysim.R.anim.slide_out_to_a_bottom, com.welletix.jkysim.R.anim.slide_out_from_b_bottom);
    }

    @Override
    public void onClick(View v) {
        // Buttons that open a screen only set intent, and the single startActivity at the end
        // launches it. Buttons gated by the agreement start the agreement page for a result and
        // leave intent null. The keyboard is hidden after every click.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_login_new:
                onBackPressed();
                break;
            case R.id.tv_wx_login:
                boolean isAgree = SpUtil.getSP(getApplicationContext(), WX_AGREE_KEY, false);
                if (!isAgree) {
                    startUserAgreeActivity(LoginActivity.this, WXREQCODE);
                } else {
                    wxRegiste();
                }
                break;
            case R.id.tv_tianmijiayuan_login:
                boolean isTianMiAgree = SpUtil.getSP(getApplicationContext(), TIANMI_AGREE_KEY, false);
                if (!isTianMiAgree) {
                    startUserAgreeActivity(LoginActivity.this, TIANMI_REQCODE);
                } else {
                    intent = new Intent(this, TianMiLoginActivity.class);
                }
                break;
            case R.id.btn_login:
                if (null != mEdtPhone.getText()) {
                    String phoneNum = mEdtPhone.getText().toString().trim();
                    // The reply comes back through medicalLis, whose success path chooses between
                    // code entry and the agreement page.
                    MedicalApiManager.getInstance().securityCheck(medicalLis, phoneNum);
                }
                break;
            case R.id.iv_clear:
                mEdtPhone.setText("");
                break;
            case R.id.tv_web:
                intent = new Intent(this, WebviewActivity.class);
                break;
            case R.id.tv_password_login:
                // The current text, which may be empty, is passed on as the phoneNum extra.
                intent = new Intent(this, PasswordLoginActivity.class);
                Editable editable = mEdtPhone.getText();
                if (editable != null) {
                    String s = mEdtPhone.getText().toString();
                    intent.putExtra("phoneNum", s != null ? s : "");
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        BaseCommonUtil.hideKeyBoard(LoginActivity.this);
    }

    private TimeCount timeCount;
    private View sendOk;
    private boolean isGettingVcode;
    private View rlPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isMIUI = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initView();
        EventBus.getDefault().register(this);
        // App.logoutIM is also called in onNewIntent, so it runs both when the screen is created
        // and when it is reused with a new intent.
        App.logoutIM();
    }

    @Override
    protected void onDestroy() {
        // Releases the WeChat API, cancels the countdown so its ticks stop touching views, and
        // hides any dialog. It then unregisters from EventBus to pair with the registration in
        // onCreate.
        super.onDestroy();
        if (api != null) {
            api.unregisterApp();
            api = null;
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
        hideLoadDialog();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the dialog; events whose isShow is false change
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DialogShowData event) {
        if (event.isShow()) {
            hideLoadDialog();
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isCanDel = false;
        if (v.getId() == R.id.edt_phone) {
            isCanDel = ViewUtil.deleteKey(keyCode, mEdtPhone);
        }
        return isCanDel;
    }

    public static String externalTarget = "External_Target";
    public static String externalParam = "External_Param";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        App.logoutIM();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared LoginIntentUtil.isStartLogining flag every time this screen resumes.
        LoginIntentUtil.isStartLogining = false;
    }

    @Override
    public void successResult(Serializable result, String requestUrl, int requsetCode, int count) {
        super.successResult(result, requestUrl, requsetCode, count);
        hideLoadDialog();
        if ("api/user/1.0/verify_code".equals(requestUrl)) {
            if (timeCount != null) {
                if ((result instanceof VerifyCodePOJO)) {
                    VerifyCodePOJO verbase = (VerifyCodePOJO) result;
                    hideLoadDialog();
                    if (verbase.isOk()) {
                        timeCount.startNow();
                    }
                } else {
                    hideLoadDialog();
                }
            } else {
                hideLoadDialog();
            }
        } else if (result instanceof LoginPOJO) {
            final LoginPOJO pojo = (LoginPOJO) result;
            if (pojo.isResultSuccess()) {
                // Read on the main thread before the background work starts, because the block
                // below runs on an IO thread and must not touch views.
                final String phone = mEdtPhone.getText().toString().trim();
                //保存用户信息,开启个推等
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        //新建数据库
                        SQLiteHelper.getNewInstance(context, pojo.getUid() + "");
                        //保存用户信息,开启个推等
                        AppWorkUtil.bindUserInfo(pojo);
                        //存储手机号
                        MyInfoUtil.getInstance().saveMobile(phone);
                        //推送Sysconf
                        GetuiPushUtil.sendSysconfPush(getApplicationContext());
                        new DownLoadUtil(getApplicationContext(), null).start();
                        LogController.insertLog("login");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new GWApiSubscriber<Object>());

            } else {
                showResponseErrorToast(pojo);
            }
        } else {
            // 点击语音验证码返回
            if (requestUrl.equals("api/user/1.0/voice_verify_code")) {
                // The confirmation view is shown and then hidden 3000 ms later by a runnable
                // posted to the same view.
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
            } else {
                hideLoadDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishAppEvent finishAppEvent) {
        finish();
    }
}
