/*
 * Verifies a phone number by an SMS code, either for login or, when isChangeMobile is set, for
 * changing the account's mobile. initData reads the intent extras and may request a code and start
 * the 60-second resend countdown. onClick submits the code through LoginAPI, resends it, or asks
 * for a voice code. onResponse handles a LoginPOJO or ChangeMobilePOJO reply: on success it writes
 * the token, uid, mobile and server time offset to KeyValueDBService on an io thread, then
 * finishes on the main thread with a result when the mobile changes. TimeCount drives the resend
 * button and reveals the voice-code row at 30 seconds left, and SMS fills the code field from a
 * matching inbox message.
 */
package com.ixrelor.area_patient.area_login;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.network.PtListener;
import com.welletix.tools.viewUtils;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkysbase.ViewUtil;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.area_patient.area_mine.PersonInfoActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.GetuiPushUtil;
import com.ixrelor.util.PatientConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.welletix.app_model_library.LoginPOJO;

public class InputVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView callKangShengTv;
    private View sendOk;
    private CommonDialog voiceDialog;
    private View rlPhone;
    /**
     * Whether the voice-code row has been revealed during the current countdown. startWIthIni
     * resets it, so each countdown can reveal the row once.
     */
    private boolean rlPhonestate = false;
    private ImageView back;
    /**
     * Values taken from the intent. phone is the number being verified, a non-empty openid skips
     * the Login request, and an isRegisit of "1" starts the countdown without initData requesting
     * a code, unless the mobile is changing.
     */
    private String phone, openid, isRegisit;
    /**
     * Page action handed to DownLoadUtil after a normal login. It defaults to the index page when
     * the intent has none.
     */
    public String action;
    private ClearEditTextview mEdtCode;
    private TextView title;
    private String titleName;
    private TextView mTvPhone;
    private TextView getCodeTv;
    private TextView mBtnLogin;
    /**
     * Switches the screen to the change-mobile flow: a submit label, modifyMobile instead of
     * Login, and a result returned to the caller.
     */
    private boolean isChangeMobile = false;
    /**
     * Built in initData or on the first resend tap; cancelled and nulled in onDestroy.
     */
    private TimeCount timeCount;//计时器对象

    /**
     * Observer for the SMS provider, created in SMSListenerRegiste. onDestroy unregisters it only
     * when both it and contentResolver are set.
     */
    private SMS content;//SMS 广播接收器
    private ContentResolver contentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify_code);

        Intent intent = getIntent();
        // initView must run first, because initData writes to mBtnLogin, title and mTvPhone, and
        // the countdown it may start updates getCodeTv on every tick.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        titleName = intent.getStringExtra("title");
        openid = intent.getStringExtra("openid");
        isRegisit = intent.getStringExtra("isRegisit");
        isChangeMobile = intent.getBooleanExtra("isChangeMobile", false);
        action = intent.getStringExtra("action");
        // For "1" or a mobile change, the countdown starts at once. In the plain login case a code
        // is requested with the load dialog showing, but no countdown starts here.
        if ("1".equals(isRegisit) || isChangeMobile) {
            timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
            timeCount.startWIthIni();
            if (isChangeMobile) {
                // 修改手机号
                LoginAPI.getInstance(this).getVerifyCode(this, phone);
            }
        } else {
            // With no phone, nothing is requested and the number field shows empty.
            if (!TextUtils.isEmpty(phone)) {
                showLoadDialog();
                LoginAPI.getInstance(this).getVerifyCode(this, phone);
            }
        }
        if (isChangeMobile) {
            mBtnLogin.setText("提交");
            if (!TextUtils.isEmpty(titleName)) {
                title.setText("" + titleName);
            }
        }
        if (TextUtils.isEmpty(action)) {
            action = PatientConst.PageAction.page_index;
        }
        mTvPhone.setText(phone);
    }

    private void initView() {
        sendOk = findViewById(R.id.send_voice_ok);
        mBtnLogin = (TextView) findViewById(R.id.btn_login);
        mEdtCode = (ClearEditTextview) findViewById(R.id.edt_code);
        BaseUtil.UpVerifyCodeBt(context, mBtnLogin, mEdtCode);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        title = (TextView) findViewById(R.id.verify_title);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        back = (ImageView) findViewById(R.id.back_regisit);
        rlPhone = findViewById(R.id.rl_phone);
        rlPhone.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        back.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    //注册短信广播
    private void SMSListenerRegiste() {
        // The Handler binds to the calling thread's Looper, which is where onChange is delivered.
        content = new SMS(new Handler());
        //注册内容观察者

        contentResolver = getContentResolver();
        if (contentResolver != null) {
            contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, content);
        }
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            // Cancelling stops onTick and onFinish from touching views after the activity is gone.
            timeCount.cancel();
            timeCount = null;
        }
        if (contentResolver != null && content != null) {
            contentResolver.unregisterContentObserver(content);
        }
        super.onDestroy();
        hideLoadDialog();
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);
        // The reply type picks the branch: LoginPOJO comes from Login or from the code request,
        // and ChangeMobilePOJO comes from the change of mobile.
        if (response instanceof LoginPOJO) {
            final LoginPOJO pojo = (LoginPOJO) response;
            if (pojo.isResultSuccess()) {
                // 用户登录成功
                Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {

                                // Runs on Schedulers.io(), so opening the per-uid database and the
                                // key-value writes stay off the main thread.
                                SQLiteHelper.getNewInstance(context, pojo.getUid() + "");
                                KeyValueDBService dbService = KeyValueDBService.getInstance();
                                // Server time minus device time in milliseconds. For example, a
                                // server time of 10,500 and a device time of 10,000 give 500,
                                // stored as the string "500".
                                long time_gap = pojo.getSystime()
                                        - System.currentTimeMillis();
                                dbService.put("token", pojo.getToken());
                                dbService.put("newToken", pojo.getNewToken());
                                // The new token goes both to storage and to BaseCommonUtil.
                                BaseCommonUtil.setToken(pojo.getNewToken());
                                dbService.put("token_expireAt",
                                        pojo.getExpireAt() + "");
                                dbService.put("mobile", phone);
                                dbService.put("time_gap", time_gap + "");
                                //存放服务器的时间戳

                                Const.setTime(getApplicationContext(), pojo.getSystime());
                                dbService.put("uid", pojo.getUid() + "");
                                LoginUtil.setLoginInfo();
                                // Push registration, the post-login download and the login log run
                                // only for a real login, not for a change of mobile.
                                if (!isChangeMobile) {
                                    // 上传个推ID
                                    GetuiPushUtil
                                            .sendSysconfPush(getApplicationContext());
                                    DownLoadUtil downLoadUtil = new DownLoadUtil(
                                            getApplicationContext(), action);
                                    downLoadUtil.start();
                                    LogController.insertLog("login");
                                }
                                // Emitting one item is what triggers the main-thread callback
                                // below.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (isChangeMobile) {
                                    // 登录成功把修改成功回调返回到基本信息页面
                                    PersonInfoActivity.changeMobileSuccess = true;
                                    PersonInfoActivity.changedMobile = phone;
                                    hideLoadDialog();
                                    Intent intent = new Intent();
                                    intent.putExtra("phone", phone);
                                    // Result code 100 with the phone extra tells the caller which
                                    // number was verified. For a normal login this callback sets
                                    // no result and does not finish.
                                    setResult(100, intent);
                                    finish();
                                    hideLoadDialog();
                                }
                            }
                        });
            } else {
                hideLoadDialog();
                showResponseErrorToast(pojo);
            }
        } else if (response instanceof ChangeMobilePOJO) {
            // Takes the same storage steps as login, but the PersonInfoActivity fields are set on
            // the io thread, and the caller receives Const.MODIFYMOBILE instead of 100.
            final ChangeMobilePOJO pojo = (ChangeMobilePOJO) response;
            if (pojo.isResultSuccess()) {
                // 登录成功保存相关的登录信息到数据库

                Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                SQLiteHelper.getNewInstance(context, pojo.getUid() + "");
                                KeyValueDBService dbService = KeyValueDBService.getInstance();
                                System.out.println(dbService);
                                long time_gap = pojo.getSystime()
                                        - System.currentTimeMillis();
                                dbService.put("token", pojo.getToken());
                                dbService.put("newToken", pojo.getNewToken());
                                BaseCommonUtil.setToken(pojo.getNewToken());

                                dbService.put("token_expireAt",
                                        pojo.getExpireAt() + "");
                                dbService.put("mobile", phone);
                                dbService.put("time_gap", time_gap + "");
                                //存放服务器的时间戳

                                Const.setTime(getApplicationContext(), pojo.getSystime());
                                dbService.put("uid", pojo.getUid() + "");

                                // 登录成功把修改成功回调返回到基本信息页面
                                PersonInfoActivity.changeMobileSuccess = true;
                                PersonInfoActivity.changedMobile = phone;
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                hideLoadDialog();
                                Toast("修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("phone", phone);
                                setResult(Const.MODIFYMOBILE, intent);
                                finish();
                            }
                        });

            } else {
                // On failure only the dialog is hidden, with no error toast, unlike the login
                // branch.
                hideLoadDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (viewUtils.singleClick()) {
            switch (v.getId()) {
                case R.id.btn_login://登录
                    if (ViewUtil.singleClick()) {
                        try {
                            String code = mEdtCode.getText().toString().trim();
                            // An empty or whitespace-only code sends nothing and shows no message.
                            if (!code.isEmpty()) {
                                showLoadDialog();
                                if (isChangeMobile) {
                                    LoginAPI.getInstance(this).modifyMobile(
                                            this, phone, code);
                                    // This break leaves the switch, so the keyboard is not hidden
                                    // for a change of mobile.
                                    break;
                                }
                                // A Login request is sent only when openid is null or empty.
                                // Otherwise the dialog just shown is hidden again and nothing is
                                // sent.
                                if (openid == null || openid.equals("")) {
                                    LogController.insertLog("login_normal");
                                    LoginAPI.getInstance(this).Login(this,
                                            phone, code, "", "");
                                } else {
                                    hideLoadDialog();
                                }
                                BaseCommonUtil.hideKeyBoard(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.back_regisit://返回按钮
                    onBackPressed();
                    break;
                case R.id.tv_get_code: //获取验证码
                    // Created on demand, because initData builds the timer only for "1" or a
                    // change of mobile.
                    if (timeCount == null) {
                        timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
                    }
                    // Restarting resets rlPhonestate, so the voice-code row can appear again at 30
                    // seconds left.
                    timeCount.startWIthIni();
                    LoginAPI.getInstance(this).getVerifyCode(this, phone);
                    break;
                case R.id.rl_phone:
                    // Hidden at once, so the row cannot be tapped again until the next countdown
                    // reveals it.
                    rlPhone.setVisibility(View.GONE);
                    // 语音获取验证码
                    String phone = mTvPhone.getText().toString().trim();
                    ApiManager.getVoiceCode(phone, new PtListener<BasePOJO>() {
                        @Override
                        public void processResult(BasePOJO result, String action, int resultCode) {
                            // Only a non-null result whose code equals 2000 shows the sendOk
                            // notice, which hides itself 3000 ms later. Any other result shows
                            // nothing.
                            if (result != null && result.getCode() == 2000) {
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
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {

        /**
         * Read once when the timer is built, and used for the reset text colour and the countdown
         * span.
         */
        int color = getResources().getColor(com.welletix.imappend.R.color.white);

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }


        @Override
        public void onFinish() {// 计时完毕时触发
            // After the full 60 s, the button becomes clickable again with its active background.
            getCodeTv.setText("重新获取");
            getCodeTv.setBackgroundResource(com.welletix.jkysim.R.drawable.common_btn_blue);
            getCodeTv.setTextColor(color);
            getCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button disabled and rewrites the whole seconds left. For
            // example, 59999 ms left shows 59.
            getCodeTv.setClickable(false);
            getCodeTv.setBackgroundResource(R.drawable.corner_btn_unableclick);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    millisUntilFinished / 1000 + "秒后重新获取");
            style.setSpan(new ForegroundColorSpan(color), 5, style.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getCodeTv.setText(style);
            // Reveals the voice-code row when the whole seconds left reach 30. rlPhonestate limits
            // this to once per countdown.
            if((millisUntilFinished / 1000 == 30) && rlPhonestate == false) {
                rlPhone.setVisibility(View.VISIBLE);
                rlPhonestate = true;
            }
        }

        /**
         * 修复状态
         */
        public void startWIthIni() {
            // The flag is cleared before start() so the new countdown can reveal the voice row
            // again.
            rlPhonestate = false;
            start();
        }
    }

    /**
     * @function: 控制监听短信回复登录
     */
    class SMS extends ContentObserver {


        public SMS(Handler handler) {
            super(handler);
        }

        /**
         * Runs on any change to the SMS provider. It queries unread inbox messages from one fixed
         * sender, newest first, and when any exist it puts the code from the newest one into
         * mEdtCode.
         */
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cursor = managedQuery(
                    Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},
                    " address=? and read=?",
                    new String[]{"10690459068644", "0"}, "_id desc");
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", 1);
                // The cursor starts before the first row, so moveToNext lands on the newest match
                // because of the _id desc order.
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                String code = getCode(smsBody);
                mEdtCode.setText(code);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }

        /**
         * @function: 声明正则表单，返回提取到的符合正则表单的数值字符串
         */
        private String getCode(String smsString) {

            // Matches runs of exactly four digits that touch no other digit, and the loop keeps
            // the last match. So "code 1234, ref 5678" gives "5678", "123456" gives no match, and
            // with no match the method returns an empty string.
            Pattern continuousNumberPattern = Pattern
                    .compile("(?<![0-9])([0-9]{4})(?![0-9])");
            Matcher m = continuousNumberPattern.matcher(smsString);
            String dynamicPassword = "";
            while (m.find()) {
                dynamicPassword = m.group();
            }
            return dynamicPassword;
        }

    }
}
