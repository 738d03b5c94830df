/*
 * Signs a user in with account and password, and starts password recovery. The login button
 * validates input and calls LoginByPassword; when that succeeds, successResult saves uid, tokens
 * and mobile on an IO thread. The forget-password link checks the phone and calls findAccount
 * through MedicalLis; flag 1 opens ForgetPassWordActivity with that phone in PHONE_TAG. While
 * alive, the screen is registered on EventBus and fills the phone field from any UserPhoneNumData
 * event, such as the one posted after a reset.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.area_login.LoginAPI;
import com.welletix.area_patient.area_login.LoginPasswordPOJO;
import com.welletix.area_patient.entity.SecurityCheckResult;
import com.welletix.jkysbase.RegexUtils;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ToolUtils;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.UserPhoneNumData;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.DownLoadUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import com.welletix.network.subscribers.GWApiSubscriber;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 密码登录页面
 */
public class PasswordLoginActivity extends PTTopActivity implements
		View.OnKeyListener, View.OnClickListener {

	/**
	 * 手机号账号
	 */
	private ClearEditTextview mEdtPhone;
	/**
	 * 手机号密码
	 */
	private ClearEditTextview mEdtPass;
	/**
	 * 忘记密码、登录 TextView
	 */
	private TextView LoginBtn;
	/**
	 * 眼睛按钮
	 */
	private ImageView eyeImg;
	/**
	 * 密码是否可视
	 */
	private boolean eyeShow = false;

	/**
	 * The account when it is a cellphone, otherwise ""; read on the IO thread after login to
	 * decide whether to save the mobile.
	 */
	private String phoneNumStr = "";

	/**
	 * The phone sent to findAccount; MedicalLis reads it when starting ForgetPassWordActivity.
	 */
	private String intent_PhoneNum = "";

	/**
	 * Answer listener for findAccount, created in initView.
	 */
	MedicalLis medicalLis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_login);
		initView();
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		medicalLis = new MedicalLis(this);
		findViewById(R.id.back_password_login).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		mEdtPhone = (ClearEditTextview) findViewById(R.id.password_login_edit_phone);
		mEdtPhone.setOnKeyListener(this);
		mEdtPass = (ClearEditTextview) findViewById(R.id.password_login_edit_password);
		mEdtPass.setOnKeyListener(this);
		eyeImg = (ImageView) findViewById(R.id.password_login_eye);
		eyeImg.setOnClickListener(this);
		LoginBtn = (TextView) findViewById(R.id.password_login_btn);
		LoginBtn.setOnClickListener(this);
		Intent phoneIntent = getIntent();
		// Prefills the phone field from the "phoneNum" extra when it is present.
		if (phoneIntent != null && phoneIntent.getStringExtra("phoneNum") != null) {
			String phoneNum = phoneIntent.getStringExtra("phoneNum");
			mEdtPhone.setText(phoneNum);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// When ViewUtil.singleClick() returns false, the click is dropped before any case runs.
		if (!ViewUtil.singleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.password_login_eye:
			if (eyeShow) {
				mEdtPass.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				eyeImg.setImageResource(R.drawable.eye_no);
				eyeShow = false;
				mEdtPass.setSelection(mEdtPass.getText().toString().trim()
						.length());
			} else {
				mEdtPass.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				eyeImg.setImageResource(R.drawable.eye);
				eyeShow = true;
				mEdtPass.setSelection(mEdtPass.getText().toString().trim()
						.length());

			}
			break;
		case R.id.password_login_btn:
			String account = mEdtPhone.getText().toString().trim();
			String password = mEdtPass.getText().toString().trim();
			// The format check runs only on a non-empty password. Then an empty account is
			// rejected, and after that an empty password or one outside 6–20 characters. So an
			// empty account and an empty password together show "账号不能为空".
			if (!TextUtils.isEmpty(password)) {
				if (!ToolUtils.isPassword(password)) {
					Toast("密码由6-20位数字或者字母组成");
					return;
				}
			}
			if (TextUtils.isEmpty(account)) {
				Toast("账号不能为空");
				return;
			} else if (TextUtils.isEmpty(password)
					|| password.length() < 6 || password.length() > 20) {
				Toast("密码长度不正确，请重新输入");
				return;
			}
			showLoadDialog();
			// A cellphone account is passed as both account and phone; any other account is sent
			// with an empty phone argument.
			if (ToolUtils.isCellphone(account)) {
				phoneNumStr = account;
				LoginAPI.getInstance().LoginByPassword(this, account, account, password);
			} else {
				phoneNumStr = "";
				LoginAPI.getInstance().LoginByPassword(this, account, "", password);
			}
			break;
		case R.id.forget_password:
			String phone = mEdtPhone.getText().toString().trim();
			// Recovery needs a cellphone number; anything else shows a toast and does no request.
			if (!RegexUtils.getInstance().isCellPhone(phone)) {
				Toast("请输入手机号码");
				return;
			}
			showLoadDialog();
			intent_PhoneNum = phone;
			MedicalApiManager.getInstance().findAccount(medicalLis, phone);
			break;
		case R.id.back_password_login:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Also hides any loading dialog that is still showing when the screen closes.
		hideLoadDialog();
	}

	/**
	 * Delivered on the main thread, so setText can touch the view directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserPhoneNumData event) {
		if (event != null && !TextUtils.isEmpty(event.getPhoneNum())) {
			mEdtPhone.setText(event.getPhoneNum() + "");
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
		case R.id.password_login_edit_password:
			if (ViewUtil.deleteKey(keyCode, mEdtPass)) {
				return true;
			}
			break;

		case R.id.password_login_edit_phone:
			if (ViewUtil.deleteKey(keyCode, mEdtPhone)) {
				return true;
			}
			break;

		default:
			break;
		}
		return false;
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
	public void successResult(Serializable obj, String url, int code, int what) {
		super.successResult(obj, url, code, what);
		hideLoadDialog();
		// Only the password_login answer is handled here; find_account answers go to MedicalLis.
		if ("api/user/1.0/password_login".equals(url)) {
			final LoginPasswordPOJO pojo = (LoginPasswordPOJO) obj;
			if (pojo != null && pojo.isResultSuccess()) {
				Observable.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> e) throws Exception {
						// Runs on an IO thread: opens the per-uid database, stores uid, token and
						// newToken in SharedPreferences, saves the mobile if the account was a
						// phone, starts DownLoadUtil and logs.
						SQLiteHelper.getNewInstance(context, pojo.getUid() + "");
						SpUtil.inputSP(context, "uid", pojo.getUid());
						SpUtil.inputSP(context, "token", pojo.getToken());
						SpUtil.inputSP(context, "newToken", pojo.getNewToken());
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
	}

	/**
	 * Static and holding only a weak reference, so a pending request does not keep the activity
	 * alive; once the activity is collected, answers are ignored.
	 */
	static class MedicalLis implements GWResponseListener {

		private WeakReference<PasswordLoginActivity> weakReference;

		public MedicalLis(PasswordLoginActivity activity) {
			this.weakReference = new WeakReference<PasswordLoginActivity>(activity);
		}

		@Override
		public void successResult(Serializable obj, String url, int code, int what) {
			if (weakReference != null && weakReference.get() != null) {
				PasswordLoginActivity weakActivity = weakReference.get();
				weakActivity.hideLoadDialog();
				if ("api/user/1.0/find_account".equals(url)) {
					if (obj instanceof SecurityCheckResult) {
						int flag = ((SecurityCheckResult) obj).getFlag();
						// Flag 1 opens the reset screen with the checked phone; any other flag
						// shows a toast suggesting SMS login.
						if (1 == flag) {// 存在
							Intent k_intent = new Intent(weakActivity, ForgetPassWordActivity.class);
							k_intent.putExtra(ForgetPassWordActivity.PHONE_TAG, weakActivity.intent_PhoneNum);
							weakActivity.startActivity(k_intent);
						}else {
							ZernToast.showToast(weakActivity.getApplicationContext(), "您输入的手机号码不存在，请使用手机验证码登录");
						}
					}
				}
			}
		}

		@Override
		public void errorResult(Serializable obj, String url, int code, int what) {
			if (weakReference != null && weakReference.get() != null) {
				weakReference.get().hideLoadDialog();
			}
		}
	}
}
