/*
 * Screen where the user types a verification code sent to a phone number, then either logs in or
 * changes the account's mobile number, depending on the isChangeMobile extra. initData reads the
 * intent extras, starts a 60-second countdown and requests the first code. onClick resends codes,
 * requests a voice code, or submits the typed code through LoginAPI. Server replies arrive in
 * successResult and errorResult; a successful reply is stored on an IO thread and, for a mobile
 * change, followed by a collect-user-info query whose MedicalListenerImpl callbacks close the
 * screen with result 999. TimeCount and rlPhonestate together decide when the voice-code entry
 * appears.
 */
package com.welletix.area_patient.area_login;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.area_patient.area_mine.PersonInfoActivity;
import com.welletix.area_patient.entity.CollectUserInfoBean;
import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.sailerxwalkview.event.LanvavioSecurityEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.area_patient.area_login.AccountMergeActivity;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.GetuiPushUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class InputVerifyCodeActivity extends PTTopActivity implements View
		.OnClickListener {
	private String phone;
	private TextView getCodeTv;
	/**
	 * Observer created by SMSListenerRegiste; kept in a field together with contentResolver so
	 * onDestroy can unregister it.
	 */
	private SMS content;
	private TextView callKangShengTv;
	private TimeCount timeCount;
	private ImageView back;
	private ClearEditTextview mEdtCode;
	private TextView mBtnLogin;
	private TextView mTvPhone;
	private ContentResolver contentResolver;
	private String titleName;
	private TextView title;
	private String aliyunToken;
	private View rlPhone;

	private CommonDialog voiceDialog;
	private View sendOk;

	private String openid; //第三方用户id
	private boolean isChangeMobile = false;
	/**
	 * True once the voice-code entry has been shown during the current countdown; startWIthIni
	 * resets it so each new countdown can show the entry again.
	 */
	private boolean rlPhonestate = false;

	/**
	 * Registers with notifyForDescendants set to true, so a change anywhere under the SMS provider
	 * root fires SMS.onChange.
	 */
	private void SMSListenerRegiste() {
		//注册短信监听
		content = new SMS(new Handler());
		contentResolver = getContentResolver();
		if (contentResolver != null) {
			contentResolver.registerContentObserver(Uri.parse("content://sms/"),
					true, content);
		}
	}

	/**
	 * Returns result code 999 with the phone number in the "phone" extra. Both MedicalListenerImpl
	 * callbacks end here, so any completed collect-user-info query closes this screen.
	 */
	private void bindPhoneFinishProcess() {
		hideLoadDialog();
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		setResult(999, intent);
		finish();
	}

	private void getIsCollectUserInfo() {
		MedicalApiManager.getInstance().getIsCollectUserInfo(new MedicalListenerImpl(this));
	}

	/**
	 * Must run after initView, because it writes to mBtnLogin, title and mTvPhone. The timer
	 * starts before the request, so the resend button is disabled from the first tick. The request
	 * carries aliyunToken only when one was passed in.
	 */
	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		titleName = intent.getStringExtra("title");
		openid = intent.getStringExtra("openid");
		aliyunToken = getIntent().getStringExtra("aliyunToken");
		isChangeMobile = intent.getBooleanExtra("isChangeMobile",false);
		action = intent.getStringExtra("action");

		// 60000 ms with 1000 ms ticks gives roughly one tick per second; onTick shows the voice
		// entry when 30 seconds remain.
		timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
		timeCount.startWIthIni();
		//发送验证码
		if (!TextUtils.isEmpty(aliyunToken)) {
			LoginAPI.getInstance().getVerifyCode(this, phone, aliyunToken);
		} else {
			LoginAPI.getInstance().getVerifyCode(this, phone);
		}
		if (isChangeMobile) {
			mBtnLogin.setText("提交");
			if(!TextUtils.isEmpty(titleName)){
				title.setText(""+titleName);
			}
		}
		// A missing or empty "action" extra falls back to "page-index".
		if(TextUtils.isEmpty(action)){
			action = "page-index";
		}
		mTvPhone.setText(phone);
	}


	private void initView() {
		sendOk = findViewById(R.id.send_voice_ok);
		mBtnLogin = (TextView) findViewById(R.id.btn_login);
		mEdtCode = (ClearEditTextview) findViewById(R.id.edt_code);
		BaseUtil.UpVerifyCodeBt(context,mBtnLogin, mEdtCode);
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

	public String action;
	/**
	 * After the base handling, the loading dialog is always hidden. The screen closes and posts
	 * LanvavioSecurityEvent(1024) only when the code was requested with an aliyunToken and
	 * httpCode is 4112.
	 */
	@Override
	public void errorResult(Serializable posMsg, String errorType, int
			errorCode, int httpCode) {
		super.errorResult(posMsg, errorType, errorCode, httpCode);
		hideLoadDialog();
		if (!TextUtils.isEmpty(aliyunToken) && httpCode == 4112) {
			finish();
			EventBus.getDefault().post(new LanvavioSecurityEvent(1024));
		}
	}

	@Override
	public void onBackPressed() {
		// The on-screen back icon also routes here, so both back paths post event 1025 before the
		// default back handling.
		EventBus.getDefault().post(new LanvavioSecurityEvent(1025));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Taps rejected by ViewUtil.singleClick are dropped before any branch runs, so one tap
		// cannot send two requests.
		if (!ViewUtil.singleClick()) return;

		switch (v.getId()) {
			case R.id.back_regisit:
				onBackPressed();
				break;
			case R.id.btn_login:
				try {
					String code = mEdtCode.getText().toString().trim();
					// Returning before showLoadDialog means an empty code never leaves a dialog
					// open.
					if(code.isEmpty()){//输入的验证码为空
						return;
					}
					showLoadDialog();
					//登陆
					if (isChangeMobile) {
						// The early return skips hiding the keyboard. The reply comes back to
						// successResult as a ChangeMobilePOJO.
						LoginAPI.getInstance().modifyMobile(this,phone,code);
						return;
					} else {
						// A null or empty openid means normal login. With an openid set, no
						// request is sent and the dialog just opened is closed at once.
						if (openid == null || openid.equals("")) {
							LogController.insertLog("login_normal");
							//普通登录
							LoginAPI.getInstance().Login(this, phone, code, "", "");
						} else {
							hideLoadDialog();
						}
					}
					BaseCommonUtil.hideKeyBoard(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rl_phone:
				// The entry is hidden as soon as the request is sent. The reply's postUrl then
				// triggers the sendOk banner in successResult.
				rlPhone.setVisibility(View.GONE);
				ApiManager.getVoiceCode(mTvPhone.getText().toString().trim(), this);
				break;
			case R.id.tv_get_code:
				// Restarting also clears rlPhonestate, so the voice entry can reappear at the
				// 30-second mark of the new countdown.
				timeCount.startWIthIni();
				getCodeTv.setBackground(getResources().getDrawable(R.drawable
						.count_time_shape_bg));
				getCodeTv.setTextColor(getResources().getColor(com.welletix.action.R.color
						.text_999999));
				if (!TextUtils.isEmpty(aliyunToken)) {
					LoginAPI.getInstance().getVerifyCode(this, phone, aliyunToken);
				} else {
					LoginAPI.getInstance().getVerifyCode(this, phone);
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_verify_code);

		getIntent();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching views after the activity is gone.
		if (timeCount != null) {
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void successResult(Serializable posMsg, String postUrl, int recodeType, int recodeSub) {
		super.successResult(posMsg, postUrl, recodeType, recodeSub);
		// On success, the database and user-binding work runs on Schedulers.io(). The consumer
		// runs on the main thread only after onNext, so getIsCollectUserInfo starts after the user
		// is bound. In login mode the subscriber also starts the push config, the download and the
		// login log.
		if (posMsg instanceof LoginPOJO) {
			final LoginPOJO pojo = (LoginPOJO) posMsg;
			if (pojo.isResultSuccess()) {
				//数据库和用户信息在后台线程处理
				Observable.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
						// Uses the uid as a string to select the local database instance for this
						// user.
						SQLiteHelper.getNewInstance(context, "" + pojo.getUid());
						AppWorkUtil.bindUserInfo(pojo);
						if (!isChangeMobile) {
							GetuiPushUtil.sendSysconfPush(getApplicationContext());
							new DownLoadUtil(getApplicationContext(), null).start();
							LogController.insertLog("login");
						}
						emitter.onNext(true);
						emitter.onComplete();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (isChangeMobile) {
							PersonInfoActivity.changeMobileSuccess = true;
							PersonInfoActivity.changedMobile = phone;
							getIsCollectUserInfo();
						}
					}
				});
			} else {
				hideLoadDialog();
				showResponseErrorToast(pojo);
			}
		} else if (posMsg instanceof ChangeMobilePOJO) {
			// The dialog is hidden for every change-mobile outcome before the result is examined.
			hideLoadDialog();
			final ChangeMobilePOJO pojo = (ChangeMobilePOJO) posMsg;
			if (pojo.isResultSuccess()) {
				Observable.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
						SQLiteHelper.getNewInstance(context, "" + pojo.getUid());
						AppWorkUtil.bindChangeMobile(pojo);
						EventBus.getDefault().post(new LanvavioLoginStatus("用户账号登录成功", 10000));
						MyInfoUtil.getInstance().saveMobile(phone);
						PersonInfoActivity.changeMobileSuccess = true;
						PersonInfoActivity.changedMobile = phone;
						emitter.onNext(true);
						emitter.onComplete();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						PersonInfoActivity.changeMobileSuccess = true;
						PersonInfoActivity.changedMobile = phone;
						getIsCollectUserInfo();
					}
				});
			} else if (pojo.getCode() == 3700 && pojo.getAccount() != null) {
				//手机号已被其他账号使用, 进入账号合并
				ChangeMobilePOJO.AccountEntity account = pojo.getAccount();
				Intent intent = new Intent(this, AccountMergeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("account", account);
				intent.putExtra("vCode", mEdtCode.getText().toString().trim());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		// Checked after either payload branch, so the voice-code confirmation is driven only by
		// the URL, whatever the payload type.
		if (postUrl.equals("api/user/1.0/voice_verify_code")) {
			if (sendOk != null) {
				sendOk.setVisibility(View.VISIBLE);
				// The banner hides after 3000 ms. The null check is repeated inside the runnable
				// because it runs later.
				sendOk.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (sendOk != null) {
							sendOk.setVisibility(View.GONE);
						}
					}
				}, 3000L);
			}
		}
	}


	/**
	 * Fills the code field from an incoming SMS without the user typing it.
	 */
	class SMS extends ContentObserver {

		public SMS(Handler handler) {
			super(handler);
		}

		/**
		 * 获取短信中的验证码
		 */
		private String getCode(String content) {
			// Matches exactly four digits with no digit directly before or after them, and the
			// loop keeps the last match. For example, "1234 is your code, order 56789" gives
			// "1234", because 56789 has five digits. "A 1111 B 2222" gives "2222", and text with
			// no match gives "".
			Pattern pattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
			Matcher matcher = pattern.matcher(content);
			String code = "";
			while (matcher.find()) {
				code = matcher.group();
			}
			return code;

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Uri inboxUri = Uri.parse("content://sms/inbox");
			// Selects only unread messages from one fixed sender address, newest first (_id desc).
			Cursor cursor = managedQuery(inboxUri, new String[]{"_id", "address", "read", "body"}, " address=? and read=?",
					new String[]{"10690000000000", "0"}, "_id desc");
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", Integer.valueOf(1));
				// The cursor starts before the first row, so this lands on the newest matching
				// message.
				cursor.moveToNext();
				int smsBodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsBodyColumn);
				String pwd = getCode(smsBody);
				// Overwrites whatever the user has typed with the extracted code, which may be "".
				mEdtCode.setText(pwd);
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {         //如果版本低于4.0
				cursor.close();
			}
		}

	}

	class TimeCount extends CountDownTimer {
		/**
		 * Read once when the timer is constructed and applied in onFinish.
		 */
		int color = InputVerifyCodeActivity.this.getResources().getColor(com.welletix.action.R.color
				.white);
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables and restyles the resend button once the countdown expires.
			getCodeTv.setText("重新获取");
			getCodeTv.setTextColor(color);
			getCodeTv.setClickable(true);
			getCodeTv.setBackground(getResources().getDrawable(R.drawable
					.count_time_shape_2_bg));

		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeTv.setClickable(false);
			// Integer division truncates, so 30999 ms shows as 30. Several ticks can fall in the
			// same second, so rlPhonestate makes the entry appear only once; 45000 ms displays as
			// "45S".
			long ss = millisUntilFinished / 1000;
			//剩余30秒时显示语音验证码入口
			if (ss == 30L && rlPhonestate != true) {
				rlPhone.setVisibility(View.VISIBLE);
				rlPhonestate = true;
			}
			getCodeTv.setText(ss + "S");
		}

		/**
		 * CountDownTimer.start restarts from the full 60 seconds even while a countdown is
		 * running.
		 */
		public void startWIthIni() {
			rlPhonestate = false;
			start();
		}
	}

	/**
	 * Holds the activity through a WeakReference, so a pending request does not keep it alive;
	 * once it is collected, both callbacks do nothing.
	 */
	private static class MedicalListenerImpl implements GWResponseListener {
		WeakReference<InputVerifyCodeActivity> activityWR;

		public MedicalListenerImpl(InputVerifyCodeActivity activity) {
			activityWR = new WeakReference<>(activity);
		}

		@Override
		public void errorResult(Serializable posMsg, String postUrl, int recodeType, int recodeSub) {
			InputVerifyCodeActivity activity = activityWR.get();
			if (activity == null) {
				return;
			}
			activity.bindPhoneFinishProcess();
		}

		@Override
		public void successResult(Serializable posMsg, String postUrl, int recodeType, int recodeSub) {
			InputVerifyCodeActivity activity = activityWR.get();
			if (activity == null) {
				return;
			}
			try {
				// A payload of another type throws ClassCastException, which the catch turns into
				// closing the screen. A null bean returns without closing it.
				CollectUserInfoBean bean = (CollectUserInfoBean) posMsg;
				if (bean == null) {
					return;
				}
				// On first login the screen closes first, then SyncActivity opens when an
				// in-hospital account is present, or ChooseGenderActivity otherwise.
				if (bean.isFirstLogin()) {
					activity.bindPhoneFinishProcess();
					//从医院同步
					if (bean.getInHospitalAccount() != null) {
						Intent intent = new Intent(activity, SyncActivity.class);
						intent.putExtra("Sync_Need_Data", bean.getInHospitalAccount());
						activity.startActivity(intent);
					} else {
						//一键完善
						Intent startFrag = new Intent(activity, ChooseGenderActivity.class);
						activity.startActivity(startFrag);
					}
				} else {
					activity.bindPhoneFinishProcess();
				}
			} catch (Exception e) {
				activity.bindPhoneFinishProcess();
			}
		}
	}
}
