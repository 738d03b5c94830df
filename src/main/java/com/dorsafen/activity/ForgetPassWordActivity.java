/*
 * Lets a user reset a forgotten password with an SMS code and then signs them in with the new
 * password. Tapping the code button validates the phone, records it in myPhone and asks for a
 * code. A verify_code answer with code 2000 shows the number and starts a 60-second countdown,
 * which offers a voice code once 30 seconds remain. The reset button validates all fields and
 * calls forget_password. When that succeeds, the phone is posted on EventBus and a password login
 * runs. Every server answer returns through successResult and is dispatched by its url.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.area_patient.area_login.LoginAPI;
import com.welletix.area_patient.area_login.VerifyCodePOJO;
import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.ToolUtils;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.model.ActionBase;
import com.welletix.patient.network.PTApiManager;
import com.dorsafen.result.UserPhoneNumData;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.DownLoadUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import com.welletix.network.subscribers.GWApiSubscriber;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class ForgetPassWordActivity extends PTTopActivity implements View.OnKeyListener, View.OnClickListener {

	/**
	 * 手机号账号
	 */
	private ClearEditTextview mEdtphone;
	/**
	 * 眼睛按钮
	 */
	private ImageView eyeImg;
	/**
	 * 确定修改密码TextView
	 */
	private TextView resetBtn;
	/**
	 * 密码
	 */
	private ClearEditTextview mEdtpassword;
	/**
	 * 密码是否可视
	 */
	private boolean eyeShow = false;
	/**
	 * tv_phone
	 */
	private TextView showPhone;

	/**
	 * 验证码
	 */
	private ClearEditTextview mEdtverifyCode;
	/**
	 * 验证码
	 */
	private TextView textView;
	/**
	 * 验证码
	 */
	private TextView codeTv;
	/**
	 * timeCount
	 */
	private TimeCount timeCount;

	/** 用户输入的手机号 */
	private String myPhone;
	/** 验证码接收电话说明 */
	private TextView callKangShengTv;

	/** 重新发送 */
	private View rlPhone;

	private CommonDialog voiceDialog;
	/** 语音验证码正确提示*/
	private View sendOk;

	/**
	 * Makes the voice-code row appear at most once per countdown; onTick sets it and startWIthIni
	 * clears it.
	 */
	private boolean rlPhonestate = false;
	/**
	 * Intent extra key for a phone number; when the extra is non-empty, initData fills the phone
	 * field and locks it.
	 */
	public static final String PHONE_TAG = "PHONE_TAG";

	@Override
	protected void onDestroy() {

		// Cancelling stops further onTick and onFinish calls from touching this screen's views
		// after it is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass_word);
		initView();
		initData();
	}

	private void initData() {
		// Runs after initView because it needs mEdtphone to be bound already.
		String phone = getIntent().getStringExtra(PHONE_TAG);
		if (!TextUtils.isEmpty(phone)) {
			mEdtphone.setText(phone);
			mEdtphone.setEnabled(false);
			mEdtphone.setDeleteVisible(false);
		}
	}

	private void initView() {
		sendOk = findViewById(R.id.send_voice_ok);
		// 60000 ms total with a tick each 1000 ms gives about 60 ticks; this one timer is reused
		// for every code request via startWIthIni.
		timeCount = new TimeCount(60000, 1000);
		showPhone = (TextView) findViewById(R.id.forget_password_tv_phone);
		mEdtphone = (ClearEditTextview) findViewById(R.id.forget_pass_account_et);
		mEdtphone.requestFocus();
		eyeImg = (ImageView) findViewById(com.welletix.jkysim.R.id.eye);
		mEdtverifyCode = (ClearEditTextview) findViewById(R.id.forget_password_edt_code);
		resetBtn = (TextView) findViewById(R.id.forget_password_reset);
		textView = (TextView) findViewById(R.id.textView1);
		mEdtpassword = (ClearEditTextview) findViewById(R.id.forget_password_tv_password);
		codeTv = (TextView) findViewById(R.id.forget_password_code_tv);
		codeTv.setOnClickListener(this);
		mEdtphone.setOnKeyListener(this);
		eyeImg.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		findViewById(R.id.forget_password_back).setOnClickListener(this);
		BaseUtil.UpVerifyCodeBt(context, resetBtn, mEdtverifyCode);

		callKangShengTv = (TextView) findViewById(R.id.call_kengSheng);
		callKangShengTv.setOnClickListener(this);

		rlPhone = findViewById(R.id.rl_phone);
		rlPhone.setOnClickListener(this);
	}

	class TimeCount extends CountDownTimer {

		/**
		 * Resolved once, when initView builds the timer; it is reused as both the button text
		 * colour and the span colour.
		 */
		int color = getResources().getColor(com.welletix.action.R.color.white);

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ends the countdown by making the button clickable again with the blue background.
			codeTv.setText("重新获取");
			codeTv.setBackgroundResource(com.welletix.action.R.drawable.solid_blue_btn_bg);
			codeTv.setTextColor(color);
			codeTv.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeTv.setClickable(false);
			codeTv.setBackgroundResource(R.drawable.corner_btn_unableclick);
			// Integer division gives whole seconds, e.g. 45999 ms gives 45 and the text
			// "45秒后重新获取", whose span from index 5 covers "新获取".
			long time = millisUntilFinished / 1000;
			SpannableStringBuilder sb = new SpannableStringBuilder(time + "秒后重新获取");
			ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			sb.setSpan(fcs, 5, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			codeTv.setText(sb);
			// Shows the voice-code row when 30 seconds remain; the flag stops it from being shown
			// again if two ticks round to 30.
			if (time == 30 && !rlPhonestate) {
				rlPhone.setVisibility(View.VISIBLE);
				rlPhonestate = true;
			}
		}

		/**
		 * Clears the flag before starting, so each new countdown can offer the voice code again.
		 */
		public void startWIthIni() {
			rlPhonestate = false;
			start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password_reset:// 确定修改密码
			// Checks run in this order, and the first failure shows a toast and stops: empty
			// phone, bad phone format, empty code, empty password, length outside 6–20, then the
			// ToolUtils.isPassword format check.
			String phoneNum = mEdtphone.getText().toString().trim();
			String verifyCode = mEdtverifyCode.getText().toString().trim();
			String passWord = mEdtpassword.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast("手机号码不能为空!");
				return;
			}
			if (!ToolUtils.isCellphone(phoneNum)) {
				Toast("请输入正确的手机号码!");
				return;
			} else if (TextUtils.isEmpty(verifyCode)) {
				Toast("验证码不能为空");
				return;
			} else if (TextUtils.isEmpty(passWord)) {
				Toast("密码不能为空");
				return;
			} else if (!TextUtils.isEmpty(passWord) && (passWord.length() < 6 || passWord.length() > 20)) {
				Toast("密码长度不正确，请重新输入");
				return;
			} else if (!TextUtils.isEmpty(passWord) && !ToolUtils.isPassword(passWord)) {
				Toast("密码由6-20位数字或字母组成");
				return;
			}
			// Blocks the reset if a code was requested for a different number than the one now
			// typed; if no code was ever requested (myPhone null), the reset goes ahead.
			if (myPhone != null && !myPhone.equals(phoneNum)) {
				ZernToast.showToast(ForgetPassWordActivity.this, "您已修改手机号，请重新发送验证码");
			} else {
				showLoadDialog();
				// Kept so the automatic login can use them after forget_password succeeds.
				phoneNumStr = phoneNum;
				password = passWord;
				LogController.insertLog("login_forget");
				resetPassword(phoneNum, verifyCode, passWord);
			}
			break;
		case com.welletix.jkysim.R.id.eye:
			// Toggles between masked and plain text; setSelection puts the cursor at the end of
			// the trimmed text after the switch.
			if (eyeShow) {
				mEdtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eyeImg.setImageResource(R.drawable.eye_no);
				mEdtpassword.setSelection(mEdtpassword.getText().toString().trim().length());
				eyeShow = false;
			} else {
				mEdtpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eyeImg.setImageResource(R.drawable.eye);
				eyeShow = true;
				mEdtpassword.setSelection(mEdtpassword.getText().toString().trim().length());

			}
			break;
		case R.id.forget_password_code_tv:
			String phone = mEdtphone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast("手机号码不能为空!");
				return;
			}
			if (!ToolUtils.isCellphone(phone)) {
				Toast("请输入正确的手机号码!");
				return;
			}
			LogController.insertLog("sms_message_forget");
			// Remembers which number the code went to, for the mismatch check on reset and for the
			// voice-code request.
			myPhone = phone;
			LoginAPI.getInstance().getVerifyCode(ForgetPassWordActivity.this, phone);
			break;
		case R.id.forget_password_back:// 返回按钮
			finish();
			break;
		case R.id.call_kengSheng:
			// ACTION_DIAL only opens the dialer with the number shown in callKangShengTv; the user
			// must still place the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + callKangShengTv.getText().toString().trim()));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;
		case R.id.rl_phone:
			// Hides the row on tap; the voice code is requested only if an SMS code was asked for
			// earlier, so myPhone is set.
			rlPhone.setVisibility(View.GONE);
			if (!(TextUtils.isEmpty(myPhone))) {
				ApiManager.getVoiceCode(myPhone, ForgetPassWordActivity.this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
		case R.id.forget_pass_account_et:
			// When ViewUtil.deleteKey returns true, the key event is consumed.
			if (ViewUtil.deleteKey(keyCode, mEdtphone)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 确定修改密码
	 */
	public void resetPassword(String phone, String smsCode, String newPassword) {
		// The answer comes back to successResult with the url "api/user/1.0/forget_password".
		PTApiManager.forget_password(this, phone, smsCode, newPassword);
	}

	@Override
	public void successResult(Serializable obj, String url, int code, int what) {
		super.successResult(obj, url, code, what);
		// The loading dialog is hidden for every answer before dispatching on url.
		hideLoadDialog();
		if ("api/user/1.0/password_login".equals(url)) {
			// LoginAPI parses this answer as a LoginPasswordPOJO, which has the fields of LoginPOJO.
			final LoginPOJO pojo = GSON.fromJson(GSON.toJson(obj), LoginPOJO.class);
			if (pojo != null && pojo.isResultSuccess()) {
				// Session setup runs on an IO thread: it opens the per-uid database, binds the
				// user info, saves the mobile number if one is known, starts DownLoadUtil and logs
				// the login.
				Observable.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> e) throws Exception {
						SQLiteHelper.getNewInstance(context, pojo.getUid() + "");
						AppWorkUtil.bindUserInfo(pojo);
						if (!TextUtils.isEmpty(phoneNumStr)) {
							MyInfoUtil.getInstance().saveMobile(phoneNumStr);
						}
						new DownLoadUtil(getApplicationContext(), null).start();
						LogController.insertLog("password-login");
						e.onNext(true);
						e.onComplete();
					}
				}).subscribeOn(Schedulers.io()).subscribe(new GWApiSubscriber<Object>());
			} else if (pojo != null && !TextUtils.isEmpty(pojo.getMessage())) {
				Toast(pojo.getMessage() + "");
			}

		}

		/** 获取验证码 */
		if ("api/user/1.0/verify_code".equals(url)) {// mobileVerifyCode

			// A null answer ends handling here.
			VerifyCodePOJO mVeriCodePOJO = (VerifyCodePOJO) obj;
			if (mVeriCodePOJO == null) {
				return;
			}
			String cPoneStr = mEdtphone.getText().toString().trim();

			// Only code 2000 reveals the number and starts the countdown; any other code leaves
			// the button as it is.
			if (mVeriCodePOJO.getCode() == 2000) {

				// If the phone field is empty, the timer does not start.
				if (!TextUtils.isEmpty(cPoneStr)) {
					textView.setVisibility(View.VISIBLE);
					showPhone.setVisibility(View.VISIBLE);
					showPhone.setText(cPoneStr);
					targetPhone = cPoneStr;
					timeCount.startWIthIni();
				}

			}
		} else if (url.equals("api/user/1.0/forget_password")) {// 忘记密码
			// After a successful reset, shows the server message and posts the phone number to
			// EventBus subscribers. The dialog is shown again because it was hidden on entry, and
			// the user is logged in with the phone as both account and phone argument.
			Toast(((ActionBase) obj).getMessage() + "");
			if (!TextUtils.isEmpty(phoneNumStr)) {
				EventBus.getDefault().post(new UserPhoneNumData(phoneNumStr));
			}
			showLoadDialog();
			LoginAPI.getInstance().LoginByPassword(this, phoneNumStr, phoneNumStr, password);
		} else if (url.equals("api/user/1.0/voice_verify_code")){
			// Shows the voice-code confirmation for 3000 ms, then hides it.
			if (sendOk != null){
				sendOk.setVisibility(View.VISIBLE);
				sendOk.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (sendOk != null){
							sendOk.setVisibility(View.GONE);
						}
					}
				}, 3000);
			}
		}
	}

	private String targetPhone;
	/**
	 * Set on the reset click and read by the automatic login after a successful reset.
	 */
	private String password;
	/**
	 * Set on the reset click; used for the EventBus post, the login call and saveMobile.
	 */
	private String phoneNumStr;

}
