/*
 * Runs a two-step phone registration screen. Layout1 takes a phone number and asks the server
 * whether it is already registered. Layout2 takes the SMS code, an optional password and an
 * optional invite code, and submits them. Clicks go through onClick, which starts LoginAPI or
 * ApiManager requests with this activity as the callback, and the answers come back through
 * successResult, which switches layouts or stores the new session. One shared TimeCount countdown,
 * started by showLayout2 and onClick and stopped by showLayout1 and onDestroy, limits how often a
 * code can be requested and reveals the voice-code option halfway through.
 */
package com.dorsafen.activity.other;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.area_patient.area_login.ChooseGenderActivity;
import com.welletix.area_patient.area_login.LoginAPI;
import com.welletix.area_patient.area_login.NewVerifyCodePOJO;
import com.welletix.area_patient.area_login.VerifyCodePOJO;
import com.ixrelor.area_patient.area_login.WebviewActivity;
import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ToolUtils;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.GetuiPushUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends PTTopActivity implements View.OnClickListener {

	private TextView LoginBtn, registBt,callKangShengTv;
	/**
	 * phone is the number every request uses; phone2 holds the last number the server reported as
	 * registered, so btn_login can refuse it without sending another request.
	 */
	private String verifyCode, password, inviteCode,phone,phone2;
	private ClearEditTextview regisitPhoneEt, verifyCodeEt, inviteCodeEt;
	private ClearEditTextview passwordEt;
	private ImageView eyeImg;
	private TextView getCodeTv, showPhone;
	private LinearLayout layout1;
	private RelativeLayout layout2;
	private TextView tvWeb;
	private TimeCount timeCount;
	private CommonDialog voiceDialog;
	private Handler mHandler = new Handler();
	private View rlPhone;
	private View sendOk;
	private int eyeCode;// 密文和明文的标识码，0为密文，1为明文
	/**
	 * Intent extra; "0" means the caller already supplied phone, so registration opens at the code
	 * step and the phone field is not read.
	 */
	private String isRegisit;
	/**
	 * Keeps onTick from revealing the voice-code row more than once per countdown; startWIthIni
	 * resets it.
	 */
	private boolean rlPhonestate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regisit);
		initView();
		initData();
	}

	/**
	 * Must run after initView, because showLayout1 and showLayout2 use the views that initView
	 * looks up.
	 */
	private void initData() {
		// Taps on tvWeb are handled in onClick, which opens WebviewActivity.
		tvWeb.append(Html.fromHtml("<a href=\"haha\">用户协议</a> "));
		Intent intent = getIntent();
		isRegisit = intent.getStringExtra("isRegisit");
		phone = intent.getStringExtra("phone");
		if ("0".equals(isRegisit)) {
			showLayout2();
		} else {
			showLayout1();
		}
	}

	private void initView() {
		sendOk = findViewById(R.id.send_voice_ok);
		regisitPhoneEt = (ClearEditTextview) findViewById(R.id.layout2_phone_et);
		verifyCodeEt = (ClearEditTextview) findViewById(R.id.edt_code);
		passwordEt = (ClearEditTextview) findViewById(R.id.layout2_password_et);
		inviteCodeEt = (ClearEditTextview) findViewById(R.id.tv_invite_code);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		tvWeb = (TextView) findViewById(R.id.tv_web);
		getCodeTv = (TextView) findViewById(R.id.tv_get_code);
		showPhone = (TextView) findViewById(R.id.tv_phone);
		registBt = (TextView) findViewById(R.id.regisit_login_bt);
		eyeImg = (ImageView) findViewById(com.welletix.jkysim.R.id.eye);
		LoginBtn = (TextView) findViewById(R.id.btn_login);
		LoginBtn.setOnClickListener(this);
		findViewById(R.id.back_regisit).setOnClickListener(this);
		tvWeb.setOnClickListener(this);
		registBt.setOnClickListener(this);
		eyeImg.setOnClickListener(this);
		eyeImg.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
		// BaseUtil ties each button's enabled state to its input field: the register button to the
		// code field, and the login button to the phone field.
		BaseUtil.UpVerifyCodeBt(context , registBt, verifyCodeEt);
		BaseUtil.UpVerifyCodeBtV(context, LoginBtn, regisitPhoneEt, 11);
		rlPhone = findViewById(R.id.rl_phone);
		rlPhone.setOnClickListener(this);
	}

	private void SMSListenerRegiste() {
	}

	class SMS extends ContentObserver {

		public SMS(Handler handler) {
			super(handler);
		}

		/**
		 * Returns the last run of exactly four digits with no digit on either side, or "" when
		 * there is none. For example, "11 2233 4455" gives "4455", and "code 1234 ref 56789" gives
		 * "1234", because the five-digit run does not match.
		 */
		private String getCode(String msgs) {
			String code = "";

			Pattern p = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
			Matcher m = p.matcher(msgs);

			while (m.find()) {
				code = m.group();
			}

			return code;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// 读取收件箱中指定号码的短信
			Cursor cursor =
					managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id",
								"address", "read", "body" }, " address=? and read=?", new String[] {
								"10690000000000", "0" }, "_id desc");

			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", 1);

				cursor.moveToNext();
				String body = cursor.getString(cursor.getColumnIndex("body"));
				String code = getCode(body);

				verifyCodeEt.setText(code);
			}

			// Cursors from managedQuery are tracked by the activity, and from Ice Cream Sandwich
			// on, closing one by hand can fail when the activity later requeries it, so only older
			// releases close it here.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Countdown bound to getCodeTv. While it ticks, the button is unclickable and shows the
	 * seconds left; when it finishes, the clickable blue button comes back.
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Resolved once, when the timer is built, and reused both for the finished button text and
		 * for the countdown span.
		 */
		int color = getResources().getColor(com.welletix.action.R.color.white);
		public TimeCount(long ml, long mTimeInterval) {
			super(ml, mTimeInterval);
		}

		@Override
		public void onFinish() {
			getCodeTv.setText("重新获取");
			getCodeTv.setTextColor(color);
			getCodeTv.setBackgroundResource(com.welletix.action.R.drawable.solid_blue_btn_bg);
			getCodeTv.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeTv.setClickable(false);
			getCodeTv.setBackgroundResource(R.drawable.corner_btn_unableclick);
			SpannableStringBuilder span = new SpannableStringBuilder((millisUntilFinished / 1000) +
						"秒后重新获取");
			// The colour covers characters 5 to the end. With 59 seconds left, "59秒后重新获取" has its
			// last three characters coloured; with a single-digit count, only the last two.
			span.setSpan(new ForegroundColorSpan(color), 5, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			getCodeTv.setText(span);
			// Whole seconds left. With the 60 000 ms timer and 1 000 ms interval used here, this
			// reaches 30 about halfway, and rlPhonestate stops a second tick that also rounds to
			// 30 from showing the row again.
			if ((millisUntilFinished / 1000) == 30) {
				if (rlPhonestate == false) {
					rlPhone.setVisibility(View.VISIBLE);
					rlPhonestate = true;
				}
			}
		}

		/**
		 * Use this rather than start(), so that each new countdown may reveal the voice-code row
		 * again.
		 */
		public void startWIthIni() {
			rlPhonestate = false;
			start();
		}

	}

	/**
	 * From layout1, leaves the screen. From layout2, it also leaves when the phone came in the
	 * intent, since there is no phone step to return to; otherwise it goes back to layout1.
	 */
	private void backAction() {
		if (layout1.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			if ("0".equals(isRegisit)) {
				finish();
			} else {
				showLayout1();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// 如果当前是曾经有手机号字jin ru这 则跳过 改变手机号操作
		if (!"0".equals(isRegisit)) {
			phone = regisitPhoneEt.getText().toString().trim();
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_phone:
			rlPhone.setVisibility(View.GONE);
			// Hides the row at once so it cannot be tapped twice; the confirmation comes from the
			// voice_verify_code branch of successResult.
			ApiManager.getVoiceCode(phone,this);
			break;
		case R.id.tv_get_code:
			// Restarts the 60-second countdown before the request is sent, so the button stays
			// disabled while the request is in flight.
			timeCount.startWIthIni();
			LoginAPI.getInstance().getVerifyCode(RegistActivity.this, phone);
			break;
		case R.id.btn_login:
			if(ViewUtil.singleClick()){
				if (TextUtils.isEmpty(phone)
						|| !ToolUtils.isCellphone(phone)) {
					Toast("请输入正确手机号码");
				} else if(phone.equals(phone2)){
					Toast("手机号码已注册");
				}else{
					showLoadDialog();
					LogController.insertLog("sms_message_register");
					// The answer arrives in successResult under "api/user/1.0/verify_code_reg".
					LoginAPI.getInstance().getNewVerifyCode(RegistActivity.this, phone);
				}
			}

			break;
		case R.id.tv_web:
			intent = new Intent(RegistActivity.this, WebviewActivity.class);
			break;
			case R.id.back_regisit:
				backAction();
				break;
			case R.id.regisit_login_bt:
				// Returning here also skips the keyboard hiding at the end of onClick, unlike the
				// break paths.
				if(!ViewUtil.singleClick()){
					return;
				}
			verifyCode = verifyCodeEt.getText().toString().trim();
			password = passwordEt.getText().toString().trim();
			inviteCode = inviteCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast("验证码不能为空");
			} else {

				// A password is optional, but a non-empty one must be 6 to 20 characters long and
				// pass ToolUtils.isPassword. For example, "abc12" (5 characters) stops at the
				// length check; each break leaves the switch without submitting.
				if (!TextUtils.isEmpty(password)) {
					if (password.length() < 6 || password.length() > 20) {
						Toast("密码长度不正确，请重新输入");
						break;
					}
					if (!ToolUtils.isPassword(password)) {
						Toast("密码由6-20位数字或字母组成");
						break;
					}
				}
				showLoadDialog();
				LogController.insertLog("register");
				// Registration goes through the login endpoint with the code, invite code and
				// password; the result returns under "api/user/1.0/login".
				LoginAPI.getInstance().Login(RegistActivity.this, phone,
						verifyCode, inviteCode, password);
			}

			break;
		case com.welletix.jkysim.R.id.eye:

			// eyeCode 0 means the password is currently masked, so this branch reveals it and the
			// else branch masks it again.
			if (eyeCode == 0) {
				passwordEt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				eyeImg.setImageResource(R.drawable.eye);
				// Puts the cursor back at the end of the text after the transformation method is
				// changed.
				passwordEt.setSelection(passwordEt.getText().toString().trim()
						.length());
				eyeCode = 1;
			} else {
				passwordEt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				eyeImg.setImageResource(R.drawable.eye_no);
				eyeCode = 0;
				passwordEt.setSelection(passwordEt.getText().toString().trim()
						.length());
			}

			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
		// Runs after every branch that breaks, including the ones that only show a toast.
		BaseCommonUtil.hideKeyBoard(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelled so that no tick or finish callback touches views after the activity is
		// destroyed.
		if (timeCount != null) {

			timeCount.cancel();
			timeCount=null;
		}
		hideLoadDialog();
		super.onDestroy();
	}
	/**
	 * Calls cancel and then onFinish by hand, because cancel alone would leave getCodeTv
	 * unclickable and still showing the countdown text.
	 */
	private void showLayout1(){
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		if(timeCount!=null){
			timeCount.cancel();
			timeCount.onFinish();
		}

	}
	private void showLayout2(){
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		showPhone.setText(""+phone);
		// One timer is reused across visits to layout2, and startWIthIni restarts it from 60
		// seconds.
		if (timeCount == null) {
			timeCount = new TimeCount(60 * 1000, 1000);
		}
		timeCount.startWIthIni();
	}
	@Override
	public void successResult(Serializable info, String requestApi,
			int tRequestCode, int pageOffset) {
		// Dispatches on requestApi; hideLoadDialog runs first for every response.
		super.successResult(info, requestApi, tRequestCode, pageOffset);
		hideLoadDialog();

		if ("api/user/1.0/verify_code_reg".equals(requestApi)) {
			NewVerifyCodePOJO pojo = (NewVerifyCodePOJO) info;
			if(null==pojo) return;
			// Only code 2000 is acted on. If registered is 1, the number is kept in phone2 and the
			// user stays on layout1; any other value moves on to the code step.
			if(pojo.getCode() == 2000){
				if(pojo.getRegistered()!=1){
					showLayout2();
				}else{
					phone2=phone;
               Toast("手机号码已经注册");
						showLayout1();
				}
			}

		} else if ("api/user/1.0/verify_code".equals(requestApi)) {
			// Handled the same way as the verify_code_reg branch above.
			VerifyCodePOJO pojo = (VerifyCodePOJO) info;
			if(null==pojo) return;
			if(pojo.getCode() == 2000){
				if(pojo.getRegistered()!=1){
					// 未注册时显示注册页面
					showLayout2();
				}else{
					phone2=phone;
					Toast("手机号码已经注册");
						showLayout1();
				}
			}

		} else if (requestApi.equals("api/user/1.0/login")) {
			if (info instanceof LoginPOJO) {
				LoginPOJO loginpojo = (LoginPOJO) info;
				if (loginpojo.isResultSuccess()) {
					// The button is disabled while the session is being saved and enabled again
					// before leaving.
					registBt.setEnabled(false);
					// Opens the per-user database keyed by uid, then stores the uid and both
					// tokens in shared preferences.
					SQLiteHelper.getNewInstance(context, loginpojo.getUid()+"");
					SpUtil
							.inputSP(context, "uid", loginpojo.getUid());
					SpUtil.inputSP(context, "token",
							loginpojo.getToken());
					SpUtil.inputSP(context, "newToken",
							loginpojo.getNewToken());
					// 登陆成功，直接保存电话信息
					MyInfoUtil.getInstance().saveMobile(phone);
					LoginUtil.setLoginInfo();
					Toast("注册成功");
					registBt.setEnabled(true);
					GetuiPushUtil.sendSysconfPush(getApplicationContext());
					LoginUtil.setLoginInfo();
					// A new account continues to ChooseGenderActivity, and finish removes this
					// screen from the back stack.
					Intent intent = new Intent(RegistActivity.this,ChooseGenderActivity.class);
					startActivity(intent);
					finish();
				} else {
					hideLoadDialog();
					showResponseErrorToast(loginpojo);
				}
			}
		} else if (requestApi.equals("api/user/1.0/voice_verify_code")) {
			// Shows the confirmation view for 3 seconds; the second null check guards the delayed
			// hide.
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

}
