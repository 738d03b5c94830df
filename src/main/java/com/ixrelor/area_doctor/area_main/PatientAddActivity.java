/*
 * Sends a phone number to PatientDetailLoader to add a patient, ignoring repeat taps until a
 * response arrives and clearing the field after success.
 */
package com.ixrelor.area_doctor.area_main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;

public class PatientAddActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;
	private Button sendButton;
	/**
	 * True from a send until onResponse, so taps in between are ignored.
	 */
	private boolean sending = false;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_patient_add);
		setTitle(R.string.title_patient_add_activity);

		phoneInput = (EditText) findViewById(R.id.edt_phone);
		sendButton = (Button) findViewById(R.id.btn_send);

		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!sending && v == sendButton) {
			// The trimmed text is sent as it is, even when empty.
			String mobilePhone = phoneInput.getText().toString().trim();
			PatientDetailLoader.getInstance(this).addPatient(this, mobilePhone);
			sending = true;
		}
	}

	@Override
	public void onResponse(Object respones, String tag, boolean isError) {
		// Cleared first so any response, failed or not, allows the next send.
		sending = false;
		super.onResponse(respones, tag, isError);
		BasePOJO pojo = ((BasePOJO) respones);
		// A null response or a failed result keeps the typed number for another try.
		if (pojo != null && pojo.isResultSuccess()) {
			phoneInput.setText("");
		}
	}

}
