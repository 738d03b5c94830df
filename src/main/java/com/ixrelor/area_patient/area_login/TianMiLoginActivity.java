/*
 * Logs in with an account and password. On a success reply for task "tianmi-login", it stores the
 * session values the server returns and runs post-login setup on Schedulers.io(). onClick checks
 * the input, saves the account in phoneNumStr and sends the request. onResponse reads the
 * TianMiLoginPOJO and either starts the background setup or shows the server message, and the
 * setup writes phoneNumStr as the stored mobile. Delete keys in both fields go through
 * ViewUtil.deleteKey.
 */
package com.ixrelor.area_patient.area_login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.Const;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.viewUtils;
import com.welletix.jkysbase.ViewUtil;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.GetuiPushUtil;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.area_patient.area_login.TianMiLoginPOJO;

public class TianMiLoginActivity extends BaseActivity implements View.OnKeyListener{
	private ClearEditTextview mEdtPhone,mEdtPass;
	private TextView LoginBtn;
	/**
	 * Account from the most recent login click; it stays empty until then, and while it is empty
	 * the setup task skips writing "mobile".
	 */
	private String phoneNumStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tian_mi_login);

		initView();
	}
	private void initView() {
		findViewById(R.id.back_password_login).setOnClickListener(this);
		mEdtPhone = (ClearEditTextview) findViewById(R.id.password_login_edit_phone);
		mEdtPhone.setOnKeyListener(this);
		mEdtPass = (ClearEditTextview) findViewById(R.id.password_login_edit_password);
		mEdtPass.setOnKeyListener(this);
		LoginBtn = (TextView) findViewById(R.id.password_login_btn);
		LoginBtn.setOnClickListener(this);
		if(getIntent()!=null&&getIntent().getStringExtra("phoneNum")!=null){
			String phoneNum=getIntent().getStringExtra("phoneNum");
			mEdtPhone.setText(phoneNum);
		}
	}
	@Override
	public void onClick(View v) {
		if (viewUtils.singleClick()) {
			switch (v.getId()) {
			case R.id.back_password_login:
				finish();
				break;
			case R.id.password_login_btn:
				String account = mEdtPhone.getText().toString().trim();
				String passWord = mEdtPass.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					Toast("账号不能为空");
					return;
				}
				// Saved before the request so the success path stores the account that was
				// submitted, even if the field is edited while the request is pending.
				phoneNumStr = account;
				showLoadDialog();
				LoginAPI.getInstance(context).TianMiLogin(this, account, passWord);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Hides the dialog for every reply but handles only a non-null one for "tianmi-login". Any
	 * exception from the cast or the handling is caught and printed, so a malformed reply shows no
	 * message.
	 */
	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		hideLoadDialog();
		if(response!=null&&"tianmi-login".equals(taskId)){
			try {
				final TianMiLoginPOJO pojo=(TianMiLoginPOJO) response;
				// Only code 2000 goes to the setup path; any other code shows the server message,
				// or the default prompt when that message is empty.
				if(pojo!=null&&pojo.getCode()==2000){//登录成功
					//初始化数据库
					Observable.create(new Observable.OnSubscribe<Object>()
					{
						// Runs on an io thread. It opens the database for this uid first, then
						// writes the tokens, expiry, mobile, time gap and uid as strings before
						// the login-info, push and download steps.
						@Override
						public void call(Subscriber<? super Object> subscriber)
						{
							//初始化数据库
							SQLiteHelper.getNewInstance(context, "" + pojo.getUid());
							KeyValueDBService dbService = KeyValueDBService.getInstance();
							// Server time minus local time in milliseconds. For example, systime
							// 1000500 with a local clock of 1000000 gives 500, meaning the server
							// is 500 ms ahead.
							long time_gap=pojo.getSystime()-System.currentTimeMillis();
							dbService.put("token",pojo.getToken());
							dbService.put("newToken", pojo.getNewToken());
							dbService.put("token_expireAt", "" + pojo.getExpireAt());
							if(!TextUtils.isEmpty(phoneNumStr)){
								dbService.put("mobile", phoneNumStr);
							}
							dbService.put("time_gap", ""+time_gap);
							Const.setTime(getApplicationContext(), pojo.getSystime());
							dbService.put("uid", "" + pojo.getUid());
							// Called only after the token and uid keys are in the store, so it
							// runs with this session's values already written.
							LoginUtil.setLoginInfo();
							GetuiPushUtil.sendSysconfPush(getApplicationContext());
							DownLoadUtil downLoadUtil = new DownLoadUtil(getApplicationContext(), null);
							downLoadUtil.start();
							// Emits a single null item and completes, and these events go to the
							// GWApiSubscriber passed to subscribe.
							subscriber.onNext(null);
							subscriber.onCompleted();
						}
					}).subscribeOn(Schedulers.io())
							.subscribe(new GWApiSubscriber<Object>());
				}else{
					hideLoadDialog();
					if(pojo!=null&&!TextUtils.isEmpty(pojo.getMessage())){
						Toast(""+pojo.getMessage());
					}else{
						Toast("请输入正确的账号和密码!");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}
	/**
	 * Passes delete keys for either field to ViewUtil.deleteKey and consumes them when it returns
	 * true; all other keys fall through with false.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
		case R.id.password_login_edit_phone:
			if (ViewUtil.deleteKey(keyCode, mEdtPhone)) {
				return true;
			}
			break;
		case R.id.password_login_edit_password:
			if (ViewUtil.deleteKey(keyCode, mEdtPass)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Hides the loading dialog in case the activity is destroyed while a login reply is still
	 * pending.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadDialog();
	}
}
