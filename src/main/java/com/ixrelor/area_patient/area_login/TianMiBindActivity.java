/*
 * Screen that takes an account and password and sends them as a bind request, then closes with
 * result code 4321 when the reply for task "tianmi-bind" reports success. Every click must first
 * pass viewUtils.singleClick. The bind click shows a loading dialog, which onResponse or onDestroy
 * hides. A number passed in the "phoneNum" extra fills the account field in advance.
 */
package com.ixrelor.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.tools.viewUtils;
import com.dorsafen.activity.ForgetPassWordActivity;
import com.welletix.jkysbase.ViewUtil;
import com.dorsafen.view.ClearEditTextview;
import com.welletix.jkysbase.ZernToast;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;

public class TianMiBindActivity extends BaseActivity implements View.OnKeyListener{
	private ClearEditTextview mEdtPhone,mEdtPass;
	private TextView bindBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tian_mi_bind);

		initView();
	}
	/**
	 * Registers this activity as click listener on the back and bind views and as key listener on
	 * both edit fields, so onClick and onKey below receive their events.
	 */
	private void initView() {
		findViewById(R.id.back_password_login).setOnClickListener(this);
		mEdtPhone = (ClearEditTextview) findViewById(R.id.password_login_edit_phone);
		mEdtPhone.setOnKeyListener(this);
		mEdtPass = (ClearEditTextview) findViewById(R.id.password_login_edit_password);
		mEdtPass.setOnKeyListener(this);
		bindBtn = (TextView) findViewById(R.id.tianmi_bind_btn);
		bindBtn.setOnClickListener(this);
		// Checks the extra for null before setText, so without the extra the field keeps its
		// layout content.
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
			case R.id.tianmi_bind_btn:
				// Both values are trimmed, and only an empty account stops the request; an empty
				// password is still sent.
				String account = mEdtPhone.getText().toString().trim();
				String passWord = mEdtPass.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					Toast("账号不能为空");
					return;
				}
				// Shown before the request goes out, because onResponse hides the dialog for any
				// reply it receives.
				showLoadDialog();
				LoginAPI.getInstance(context).TianMiBind(this, account, passWord);
				break;
			case R.id.forget_password:
				Intent intent = new Intent(TianMiBindActivity.this, ForgetPassWordActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Hides the loading dialog on every reply, then acts only on task "tianmi-bind". A failed cast
	 * leaves mPOJO null, and a null or not-ok reply keeps the screen open with no message from
	 * here.
	 */
	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		hideLoadDialog();
		if("tianmi-bind".equals(taskId)){//甜蜜家园绑定
			BasePOJO mPOJO=null;
			try {
				mPOJO=(BasePOJO) response;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mPOJO!=null&&mPOJO.isOk()){
				ZernToast.showToast(context, "甜蜜家园账号绑定成功");
				// setResult has to run before finish so the starting activity receives code 4321.
				setResult(4321);
				finish();
			}
		}
	}
	/**
	 * Hands each edit field's key events to ViewUtil.deleteKey and consumes the event when it
	 * returns true; otherwise returns false so default key handling runs.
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
	 * Hides the loading dialog in case the screen closes before a reply arrives.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadDialog();
	}
}
