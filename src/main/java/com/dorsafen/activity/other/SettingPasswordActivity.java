/*
 * Lets the user set a new password by typing it twice into two masked fields, each with an eye
 * icon that toggles whether its text is shown. On commit, the two trimmed entries are checked
 * against ToolUtils.isPassword, emptiness, a length of 6 to 20 and equality. Only when all of
 * these pass is a loading dialog shown and MineAPI asked to modify the password, with this
 * activity as the callback. The reply arrives in successResult, which hides the dialog and either
 * finishes or reports failure.
 */
package com.dorsafen.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ToolUtils;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.model.ActionBase;
import com.ixrelor.util.BaseUtil;

import java.io.Serializable;

public class SettingPasswordActivity extends PTTopActivity implements View.OnClickListener,View.OnKeyListener{
	private EditText passwordEt1;
    private EditText passwordEt2;
    private Button   commitBt;
    private ImageView eyeImg1;
    private ImageView eyeImg2;
    /**
     * Visibility state per field: 0 means masked, which is the starting value because int fields
     * default to 0, and 1 means shown. onClick flips it together with the transformation method
     * and icon.
     */
    private int eyeCode1;
    private int eyeCode2;
    
    
	private void initView(){
		findViewById(R.id.back_settingpassword).setOnClickListener(this);
		passwordEt1=(EditText) findViewById(R.id.password_input1);
		passwordEt2=(EditText) findViewById(R.id.password_input2);
		commitBt=(Button) findViewById(R.id.password_commit);
		eyeImg1=(ImageView) findViewById(R.id.eye1);
		eyeImg2=(ImageView) findViewById(R.id.eye2);
		
		passwordEt1 .setOnKeyListener(this);
		passwordEt2.setOnKeyListener(this);
		
		commitBt.setOnClickListener(this);
		eyeImg1.setOnClickListener(this);
		eyeImg2.setOnClickListener(this);
		
		BaseUtil.UpVerifyCodeBt(context, commitBt, passwordEt2);
	}

	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.back_settingpassword:
				finish();
				break;
			case R.id.eye1:
	        		// For example, the first tap finds 0, switches to
	        		// HideReturnsTransformationMethod so the characters appear, shows the open-eye
	        		// icon and stores 1. The next tap restores masking and 0.
	        		if (eyeCode1 == 0) {
	        			passwordEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
		        		eyeImg1.setImageResource(R.drawable.eye);
		        		eyeCode1=1;
		        	}else{
	        			passwordEt1.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
		        		eyeImg1.setImageResource(R.drawable.eye_no);
		        		eyeCode1=0;
		        	}
				break;
			case R.id.eye2:
				if (eyeCode2 == 0) {
					passwordEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
					eyeImg2.setImageResource(R.drawable.eye);
					eyeCode2=1;
				}else{
					passwordEt2.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
					eyeImg2.setImageResource(R.drawable.eye_no);
					eyeCode2=0;
				}
				break;
			case R.id.password_commit:
				String password1=passwordEt1.getText().toString().trim();
				String password2=passwordEt2.getText().toString().trim();
				// The ToolUtils.isPassword check runs first, so any entry it rejects gets the
				// digits-or-letters message rather than the empty or length messages below.
				if (ToolUtils.isPassword(password1)&&ToolUtils.isPassword(password2)) {
					if (TextUtils.isEmpty(password1)||TextUtils.isEmpty(password2)) {
						Toast("密码不能为空");
					}else if (password1.length()<6||password2.length()<6||password1.length()>20||password2.length()>20) {
						Toast("密码长度不正确，请重新输入");
					}else if (!password1.equals(password2)) {
						Toast("两次输入的密码不一致");
					}else {
						showLoadDialog();
						// The request is asynchronous; its outcome comes back through
						// successResult.
						MineAPI.getInstance().modifyPassword(this, password1);
						
					}
				}else {
					Toast("密码由6-20位数字或字母组成");
					// Returning here skips the hideKeyBoard call below, leaving the keyboard open.
					return;
				}
				break;
	
			default:
				break;
		}
		 // Every other path, including the back button, reaches this, so the keyboard is hidden
		 // after each handled click.
		 BaseCommonUtil.hideKeyBoard(SettingPasswordActivity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingpassword);
		initView();
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true when ViewUtil.deleteKey reports it handled the key consumes the event;
		// false lets the EditText process the key normally.
		switch (v.getId()) {
		case R.id.password_input1:
			if (ViewUtil.deleteKey(keyCode, passwordEt1)) return true;
			break;
		case R.id.password_input2:
			
			if (ViewUtil.deleteKey(keyCode, passwordEt2)) return true;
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
	public void successResult(Serializable action, String urlPath,
			int method, int type) {
		super.successResult(action, urlPath, method, type);
		if (action==null) {
			return;
		}
		// Only the modify_password response is handled; responses for other paths that reach this
		// callback are ignored.
		if (urlPath.equals("api/user/1.0/modify_password")) {
			// The dialog is hidden before the result is checked, so it closes on both success and
			// failure.
			hideLoadDialog();
			ActionBase actionPv=(ActionBase) action;
			if (actionPv.isResultSuccess()) {
				Toast("修改密码成功");
				finish();
			}else {
				Toast("修改密码失败");
			}
			
		}
	}
}
