/*
 * Middle step of the newborn-information flow. It reads a weight from a TuneWheelBMI wheel and
 * shows the wheel's value divided by 10 in a TextView. On commit, that shown text is parsed back
 * to a float and stored as babyWeight on the DiagnosisCommitData passed from the birth-date step.
 * The object is then forwarded to HomeNeedChildBloodSugarActivity.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.view.TuneWheelBMI;

public class HomeNeedChildWeightActivity extends BaseSetMainContentViewActivity {
	/**
	 * Wheel limits in the wheel's own units. The display divides by 10, so a reported 35 shows as
	 * 3.5.
	 */
	private final int MAX_WEIGHT = 80;
	private final int DEFAULT_WEIGHT = 35;
	private TuneWheelBMI activity_bmicalculate_tunewheel_weight;
	private TextView activity_bmicalculate_weightTv;
	private DiagnosisCommitData diagnosisCommitData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("新生儿信息");
		setMainContentView(R.layout.activity_home_need_child_wh);
		initView();
		initEvent();
	}


	private void initView() {
		// The shared flow object. The activity must be started with the "nextStepData" extra.
		diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
		activity_bmicalculate_tunewheel_weight = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_height);
		activity_bmicalculate_weightTv = (TextView) findViewById(R.id.activity_bmicalculate_heightTv);
	}

	private void initEvent() {
		activity_bmicalculate_tunewheel_weight.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				Log.d("ZernGestation", "value-->" + value);
				// Float division, so a value of 42 shows as "4.2". This text is also the source of
				// the weight that gets submitted.
				activity_bmicalculate_weightTv.setText(value / 10 + "");
				activity_bmicalculate_weightTv.setTextColor(Color.parseColor("#4991FD"));
			}
		});

		// The maximum is set before the default value.
		activity_bmicalculate_tunewheel_weight.setmMaxValue(MAX_WEIGHT);
		activity_bmicalculate_tunewheel_weight.setmValue(DEFAULT_WEIGHT);
		findViewById(R.id.gestation_bmi_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.gestation_bmi_commit) {
			// Precondition: the text must hold a number written by the change listener. The
			// wheel's value itself is never read here.
			diagnosisCommitData.setBabyWeight(Float.parseFloat(activity_bmicalculate_weightTv.getText().toString()));
			Intent intent = new Intent();
			intent.setClass(this, HomeNeedChildBloodSugarActivity.class);
			intent.putExtra("nextStepData", diagnosisCommitData);
			startActivity(intent);
		}
	}

}
