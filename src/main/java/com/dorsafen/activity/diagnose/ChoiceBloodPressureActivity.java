/*
 * Lets the user set systolic and diastolic pressure on two tune wheels, starting from values
 * carried in the incoming DiagnosisCommitData or from 120/70. On "next" it reads the labels,
 * rejects a systolic value that is not above the diastolic, and otherwise stores both in the data
 * and opens TreatmentChoiceActivity. A HealthTestEvent posted on EventBus closes the screen.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.view.TuneWheelBMI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择血压指数
 *
 */
public class ChoiceBloodPressureActivity  extends BaseSetMainContentViewActivity{
	
	/**
	 * Wheel ranges: systolic runs from 70 to 250 and diastolic from 40 to 200. The maximums are
	 * applied in initView and the minimums by the listeners.
	 */
	private final int MAX_SYSTOLIC = 250;
	private final int MAX_DIASTOLIC = 200;
	private final int MIN_SYSTOLIC = 70;
	private final int MIN_DIASTOLIC = 40;
	private final int DEFAULT_SYSTOLIC = 120;
	private final int DEFAULT_DIASTOLIC = 70;
    
	private TextView mBloodSystolicTv;
	private TextView mBloodDiastolicTv;
	private TextView mNextBtn;
	private TuneWheelBMI mTunewheelSystolic;
	private TuneWheelBMI mTunewheelDiastolic;
	/**
	 * Updated only by the listeners. onClick reads the label text instead.
	 */
	private int  systolicValue = DEFAULT_SYSTOLIC;
	private int  diastolicValue = DEFAULT_DIASTOLIC;
	
	private DiagnosisCommitData diagnosisCommitData;
	
	private void initEvent() {
		mNextBtn.setOnClickListener(this);
	
		mTunewheelSystolic.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
			
			@Override
			public void onValueChange(float fvalue) {
				// The test is strict, so a value exactly at 70 takes the reset branch. The label
				// then shows 70, but systolicValue is left as it was.
				if(fvalue > MIN_SYSTOLIC){
					int value = (int) fvalue;
					mBloodSystolicTv.setText(value+"");
					mBloodSystolicTv.setTextColor(Color.parseColor("#4991FD"));
					systolicValue =  value;
				}else{
					mTunewheelSystolic.setmValue(MIN_SYSTOLIC);
					mBloodSystolicTv.setText(MIN_SYSTOLIC+"");
					mBloodSystolicTv.setTextColor(Color.parseColor("#4991FD"));
				}	
			}
		});
		
		mTunewheelDiastolic.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
			
			@Override
			public void onValueChange(float fvalue) {
				// Same strict floor as systolic, at 40. Values at or below it snap the wheel and
				// label back without changing diastolicValue.
				if(fvalue > MIN_DIASTOLIC){
					int value = (int) fvalue;
					mBloodDiastolicTv.setText(value+"");
					mBloodDiastolicTv.setTextColor(Color.parseColor("#4991FD"));
					diastolicValue =  value;
				}else{
					mTunewheelDiastolic.setmValue(MIN_DIASTOLIC);
					mBloodDiastolicTv.setText(MIN_DIASTOLIC+"");
					mBloodDiastolicTv.setTextColor(Color.parseColor("#4991FD"));
				}	
			}
		});			
	}
	
	private void initView(){
		diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
		
		mBloodSystolicTv = (TextView) findViewById(R.id.activity_blood_systolicTv);
		mBloodDiastolicTv = (TextView) findViewById(R.id.activity_blood_diastolicTv);
		mTunewheelSystolic = (TuneWheelBMI) findViewById(R.id.activity_blood_tunewheel_systolic);
		mTunewheelDiastolic = (TuneWheelBMI) findViewById(R.id.activity_blood_tunewheel_diastolic);
		mNextBtn = (TextView) findViewById(R.id.activity_blood_next);
		
		if(diagnosisCommitData != null){
			// A stored value of 0 counts as "not set", and the default stays in place.
			if(diagnosisCommitData.getBloodPressureH() != 0){
				systolicValue = diagnosisCommitData.getBloodPressureH();
				mBloodSystolicTv.setText(systolicValue +"");
			}
			if(diagnosisCommitData.getBloodPressureL() != 0){
				diastolicValue = diagnosisCommitData.getBloodPressureL();
				mBloodDiastolicTv.setText(diastolicValue+"");
			}
		}		
		mTunewheelSystolic.setmMaxValue(MAX_SYSTOLIC);
		mTunewheelSystolic.setmValue(systolicValue);
		mTunewheelDiastolic.setmMaxValue(MAX_DIASTOLIC);
		mTunewheelDiastolic.setmValue(diastolicValue);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.activity_blood_next){
			String sys = mBloodSystolicTv.getText().toString();
			String dia = mBloodDiastolicTv.getText().toString();
			try {
				// Strips every ".0" so that text such as "120.0" parses as an integer. For
				// example, "120.0" becomes "120".
				sys = sys.replaceAll("\\.0", "");
				dia = dia.replaceAll("\\.0", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
				int systolic = Integer.parseInt(sys);
				int diastolic = Integer.parseInt(dia);
				// Equal values are rejected too. Only systolic strictly above diastolic, for
				// example 120 over 70, moves on.
				if(systolic < diastolic || systolic == diastolic){
					Toast.makeText(context,R.string.bloodvaluenotice,Toast.LENGTH_SHORT).show();
				}else{
					diagnosisCommitData.setBloodPressureH(systolic);
					diagnosisCommitData.setBloodPressureL(diastolic);
					
					Intent intent = new Intent(this,TreatmentChoiceActivity.class);
					intent.putExtra("nextStepData", diagnosisCommitData);
					startActivity(intent);
				}
		}
		super.onClick(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_choice_blood_pressure);
		setTitle("健康测试");
		
		initView();
		initEvent();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any HealthTestEvent finishes this screen. The register call in onCreate is paired with
	 * unregister in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HealthTestEvent event){
		finish();
	}
}
