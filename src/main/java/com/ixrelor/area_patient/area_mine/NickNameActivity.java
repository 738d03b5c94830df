/*
 * Lets the user edit either a nickname or a real name passed in by the launching intent, and hands
 * the edited text back to the caller. Whether a "nickname" extra is present picks the labels and
 * the starting text. A "name" extra equal to "name" picks the key under which the confirm button
 * returns the result. A text watcher keeps the pending value and the clear icon in step with the
 * field.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseSetMainContentViewActivity;

public class NickNameActivity extends BaseSetMainContentViewActivity
		implements View.OnClickListener {
	private EditText mEdtNickName;
	private ImageView mClear;
	/**
	 * Latest text from onTextChanged, which afterTextChanged reads to show or hide the clear icon.
	 */
	private CharSequence temp;
	/**
	 * Value returned on confirm: the raw intent extra at first, then the trimmed field text after
	 * each edit.
	 */
	private String NickName;
	/**
	 * Starts in nickname mode; onCreate flips both flags together when the "name" extra is "name".
	 */
	private boolean isName = false;
	private boolean isNickName = true;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_nickname);
		title = (TextView) findViewById(R.id.niceName_title);
		setTitle("昵称");
		getRightView("确定").setOnClickListener(this);
		mEdtNickName = (EditText) findViewById(R.id.edt_nickname);
		mClear = (ImageView) findViewById(R.id.iv_clear);
		mClear.setOnClickListener(this);
		String nicknametext = getIntent().getStringExtra("nickname");
		String nametext=getIntent().getStringExtra("tvname");
		// A non-null "nickname" extra picks the nickname labels; otherwise the "tvname" extra,
		// which may be null, fills the field under the name labels.
		if(nicknametext!=null){
			mEdtNickName.setText(nicknametext);
			NickName = nicknametext;
			title.setText("昵称");
			mEdtNickName.setHint("糖友_XXXX");
		}else{
			mEdtNickName.setText(nametext);
			NickName = nametext;
			title.setText("姓名");
			mEdtNickName.setHint("填写真实姓名便于与医生沟通");
			}
		mEdtNickName.addTextChangedListener(new TextWatcher() {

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

				// Typing one character gives temp a length of 1, so the icon shows; clearing the
				// field gives a length of 0, so it is hidden.
				if (temp != null && temp.length() > 0) {
					mClear.setVisibility(View.VISIBLE);
				}
				if (temp == null || temp.length() == 0) {
					mClear.setVisibility(View.INVISIBLE);
				}
				NickName = mEdtNickName.getText().toString().trim();
			}
		});
		try {
			// With no "name" extra, getStringExtra returns null and equals throws; the empty catch
			// then keeps nickname mode.
			if (getIntent().getStringExtra("name").equals("name")) {
				setTitle("姓名");
				isName = true;
				isNickName = false;
			}
		} catch (Exception e) {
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_clear:
			mEdtNickName.setText("");
			break;
		case com.welletix.sociallib.R.id.btn_right_tv:
			// A result code of -1 is RESULT_OK; nickname mode returns the value under "nickName"
			// and name mode under "Name".
			if (isNickName) {

				Intent intent = new Intent();
				intent.putExtra("nickName", NickName);
				setResult(-1, intent);
				finish();
				isNickName = true;
			}
			if (isName) {

				Intent intent = new Intent();
				intent.putExtra("Name", NickName);
				setResult(-1, intent);
				finish();
				isName = false;
			}
			// Confirm closes the screen in every case; if neither flag is set, no result intent is
			// sent.
			finish();
			break;

		default:
			break;
		}
	}

}
