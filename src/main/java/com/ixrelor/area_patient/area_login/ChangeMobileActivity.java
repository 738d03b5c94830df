/*
 * Collects a new mobile number, checks it locally, and opens InputVerifyCodeActivity to verify it.
 * The caller may pass the current number as the "number" extra. That extra picks the screen title
 * and blocks resubmitting the same number. The verify screen's result is passed straight back to
 * this screen's caller. A text watcher shows or hides the clear icon as the field fills or
 * empties.
 */
package com.ixrelor.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.util.Utils;

public class ChangeMobileActivity extends BaseSetMainContentViewActivity implements View.OnClickListener,
		View.OnTouchListener {

	private EditText mEdtPhone;
	private Button mBtnChangeMobile;
	private ImageView mClear;
	private boolean isBandWinxin = false;
	private TextView tv;
	/**
	 * Last text reported by onTextChanged, which always fires before afterTextChanged, so it is
	 * set by the time the visibility check reads it.
	 */
	private CharSequence temp;
	private String phone;
	/**
	 * Current number from the caller, or null; used for the title choice and the same-number
	 * check.
	 */
	private String phone2;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMainContentView(R.layout.activity_mine_change_mobile);

		initView();

		initData();


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		mBtnChangeMobile = (Button) findViewById(R.id.btn_get_verify_code);
		mClear = (ImageView) findViewById(R.id.iv_clear);
		tv = (TextView)findViewById(R.id.tv_text);

		mEdtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only one branch can apply: a non-empty field shows the clear icon, an empty one
				// hides it. INVISIBLE keeps its space, so the field does not shift.
				if (temp.length() > 0) {
					mClear.setVisibility(View.VISIBLE);
				}
				if (temp.length() == 0) {
					mClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		mBtnChangeMobile.setOnClickListener(this);
		mClear.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		isBandWinxin = intent.getBooleanExtra("isBandWinxin", false);
		phone2 = intent.getStringExtra("number");
		// A null or empty extra falls to the change title. The chosen title is also forwarded to
		// the verify screen.
		if(!TextUtils.isEmpty(phone2)&&phone2.contains("绑定")){
			title = "手机号绑定";
		}else{
			title = "修改手机号";
		}
		setTitle(title);
		String openid = KeyValueDBService.getInstance()
		.find("wx_openid");
		String nickname = KeyValueDBService.getInstance().find("wx_nickname");
		// Hide the hint once a WeChat account is bound
		if(openid != null||nickname != null){
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.welletix.imappend.R.id.img_back:
			onBackPressed();
			break;
		case R.id.iv_clear:
			mEdtPhone.setText("");
			break;
		case R.id.btn_get_verify_code:
			// Checks run in order: empty, then format via Utils.isCellphone, then equal to the
			// current number. The first failure shows a toast and returns, so super.onClick is
			// skipped.
			phone = mEdtPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast("手机号码不能为空");
				return;
			} else if (!Utils.isCellphone(phone)) {
				Toast("手机号码输入格式不正确");
				return;
			}else if(phone.equals(phone2)){
				Toast("不能修改成一样的手机号码");
				return;
			}

			BaseCommonUtil.hideKeyBoard(ChangeMobileActivity.this);
			Intent intent = new Intent(this, InputVerifyCodeActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("title", title);
			intent.putExtra("isChangeMobile", true);
			// The reply is matched by result code in onActivityResult, not by this request code.
			startActivityForResult(intent, Const.MODIFYMOBILE);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a MODIFYMOBILE result closes this screen, forwarding the child's data unchanged.
		// Any other result, including a cancel, leaves it open for another try.
		if (resultCode == Const.MODIFYMOBILE) {
			setResult(Const.MODIFYMOBILE, data);
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		BaseCommonUtil.hideKeyBoard(ChangeMobileActivity.this);
		// Returning false lets the touch continue to normal handling after the keyboard is hidden.
		return false;
	}

}
