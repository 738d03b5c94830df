/*
 * Shows the phone-binding screen by setting its title and layout through the base activity, with
 * no further logic.
 */
package com.ixrelor.area_patient.area_login;

import android.os.Bundle;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

public class BoundPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定手机号");
		setMainContentView(R.layout.activity_login_bound_phone);
	}

}
