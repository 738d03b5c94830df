/*
 * Collects age, systolic and diastolic pressure for one diagnostic step, pre-filling the fields
 * from a BodyIndexData passed as the "nextStepData" extra. On submit it writes the typed values
 * back into the matching list entries, posts the list through MedicalApiManager.nextStepPresure,
 * and stores the two pressures in the user's local Cpx record. successResult handles the server
 * reply and opens ComplicationActivity when the next step type is COMPLICATION. initViews must run
 * before bindListeners because the listeners attach to views that initViews looks up.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BMIData.BmilistData;
import com.dorsafen.result.BodyIndexData;
import com.dorsafen.result.ComplicationData;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.area_patient.area_mine.CpxSaver;
import com.ixrelor.area_patient.area_mine.MyInfoHelper;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class AgeBloodPressureActivity extends BaseActivity implements
		MedicalVolleyListener {
	private TextView backButton;
	private TextView submitButton;
	private ClearEditTextview ageInput;
	private ClearEditTextview systolicInput;
	private ClearEditTextview diastolicInput;

	/**
	 * Working copy of the entries from the extra; submit changes these items in place and sends
	 * them, and the list stays empty when the extra has no entries.
	 */
	private List<BmilistData> bmiList;
	private BodyIndexData bodyIndexData;
	/**
	 * Both defaults are sent unchanged when the extra is missing or empty, because initViews then
	 * returns before replacing them.
	 */
	private String typeValue = "BODY_INDEX";
	private String inputType = "INPUT";

	private Cpx cpx;
	private Diabetes diabetes;

	private void bindListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.back);
		submitButton = (TextView) findViewById(R.id.submit);
		ageInput = (ClearEditTextview) findViewById(R.id.et_age);
		systolicInput = (ClearEditTextview) findViewById(R.id.et_systolic);
		diastolicInput = (ClearEditTextview) findViewById(R.id.et_diastolic);

		bmiList = new LinkedList<BmilistData>();
		bodyIndexData = (BodyIndexData) getIntent().getSerializableExtra(
				"nextStepData");

		// Returning here leaves all three inputs blank, so the user must type every value before
		// submit passes its checks.
		if (bodyIndexData == null || ListUtils.isEmpty(bodyIndexData.getBodyIndexList())) {
			return;
		}

		typeValue = bodyIndexData.getTypeValue();
		LogUtil.addLog(context, "page-diagnostic-procedure-person-" + typeValue);
		inputType = bodyIndexData.getInputTypeValue();

		bmiList.clear();
		bmiList.addAll(bodyIndexData.getBodyIndexList());
		// 未填写的项使用默认值
		for (int i = 0; i < bmiList.size(); i++) {
			// Holds the value of whichever entry type is being read; 0 means not filled and
			// becomes 45 for age, 120 for systolic and 80 for diastolic, and entries of any other
			// type are skipped.
			int ageValue = bmiList.get(i).getValue();
			if ("AGE".equals(bmiList.get(i).getTypeValue())) {
				if (ageValue == 0) {
					ageValue = 45;
				}
				ageInput.setText(ageValue + "");
				// Puts the cursor after the text, e.g. "45" gives position 2; only the age field
				// gets this.
				ageInput.setSelection((ageValue + "").length());
			} else if ("SYSTOLIC_PRESSURE".equals(bmiList.get(i)
					.getTypeValue())) {
				if (ageValue == 0) {
					ageValue = 120;
				}
				systolicInput.setText(ageValue + "");
			} else if ("DIASTOLIC_PRESSURE".equals(bmiList.get(i)
					.getTypeValue())) {
				if (ageValue == 0) {
					ageValue = 80;
				}
				diastolicInput.setText(ageValue + "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age_pressure_ui);

		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			String age = ageInput.getText().toString();
			String systolic = systolicInput.getText().toString();
			String diastolic = diastolicInput.getText().toString();

			// Checks run in order, so only the first failing field's toast is shown and nothing is
			// sent.
			if (org.a.a.a_2.a(age)) {
				Toast.makeText(this, "请输入您的年龄", Toast.LENGTH_SHORT).show();
			} else if (org.a.a.a_2.a(systolic)) {
				Toast.makeText(this, "请输入您的收缩压", Toast.LENGTH_SHORT).show();
			} else if (org.a.a.a_2.a(diastolic)) {
				Toast.makeText(this, "请输入您的舒张压", Toast.LENGTH_SHORT).show();
			} else if (!org.a.a.a_2.a(age) && !org.a.a.a_2.a(systolic) && !org.a.a.a_2.a(diastolic)) {
				// The dialog is hidden again by successResult or errorResult.
				showLoadDialog();
				for (BmilistData item : bmiList) {
					if ("AGE".equals(item.getTypeValue())) {
						// Double.valueOf then intValue accepts decimal text and truncates it, so
						// "120.7" is sent as 120.
						item.setValue(Double.valueOf(age).intValue());
					} else if ("SYSTOLIC_PRESSURE".equals(item.getTypeValue())) {
						item.setValue(Double.valueOf(systolic).intValue());
					} else if ("DIASTOLIC_PRESSURE".equals(item.getTypeValue())) {
						item.setValue(Double.valueOf(diastolic).intValue());
					}
				}
				// The request runs before the local save; its reply arrives later in successResult
				// or errorResult.
				MedicalApiManager.nextStepPresure(this, bmiList, inputType, typeValue);
				
				MyInfoHelper mHelper = new MyInfoHelper(this);
				MyInfoPOJO mInfoPOJO = mHelper.getMyInfo();
				// Stored info, or its Cpx or Diabetes part, is replaced by a new object when
				// absent so the setters below always have a target; Diabetes is saved back without
				// changes.
				if (mInfoPOJO != null) {
					cpx = mInfoPOJO.getCpx();
					diabetes = mInfoPOJO.getDiabetes();
				} else {
					mInfoPOJO = new MyInfoPOJO();
					cpx = new Cpx();
					diabetes = new Diabetes();
				}
				if (cpx == null) {
					cpx = new Cpx();
				}
				if (diabetes == null) {
					diabetes = new Diabetes();
				}
				// The full double is stored locally, while the request carried truncated ints.
				cpx.setSbp(Double.valueOf(systolic));
				cpx.setDbp(Double.valueOf(diastolic));
				mInfoPOJO.setCpx(cpx);
				mInfoPOJO.setDiabetes(diabetes);
				mHelper.saveMyInfo(mInfoPOJO);
				// The record is also handed to CpxSaver together with the Diabetes object, after
				// MyInfoHelper has saved it.
				CpxSaver.getInstance(context).saveCpx(this, cpx, diabetes);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void successResult(String jsonData, String url) {
		hideLoadDialog();
		// Replies from any other URL only hide the dialog.
		if ("http://api.health.example/medical/diagnoseStep/nextStep".equals(url)) {
			ComplicationData nextData = GSON.fromJson(jsonData,
					new TypeToken<ComplicationData>() {
					}.getType());
			if (nextData != null) {
				Intent intent = new Intent();
				// Any other next-step type leaves the user on this screen.
				if ("COMPLICATION".equals(nextData.getTypeValue())) {
					intent.setClass(AgeBloodPressureActivity.this,
							ComplicationActivity.class);
					intent.putExtra("nextStepData", nextData);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void errorResult(String errType, String errMsg) {
		hideLoadDialog();
	}

}
