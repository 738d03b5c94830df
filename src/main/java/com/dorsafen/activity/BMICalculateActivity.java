/*
 * Lets the user choose height and weight on two tune wheels while a live BMI value and a coloured
 * ring show the result, then submits both as the BMI step. loadData reads a BMIData from
 * "nextStepData", fills the height and weight fields and labels, computes the first BMI and sets
 * the wheel ranges; bindListeners then makes each wheel change update its label, its field and the
 * BMI. On submit the label texts are parsed, written into the first two list entries, sent through
 * MedicalApiManager.nextStepBMI and saved with the shown BMI in the local Cpx record. A BODY_INDEX
 * reply opens AgeBloodPressureActivity with the reply as its extra.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BMIData;
import com.dorsafen.result.BMIData.BmilistData;
import com.dorsafen.result.BodyIndexData;
import com.dorsafen.view.CircleProgress;
import com.dorsafen.view.TuneWheelBMI;
import com.dorsafen.view.ValueChangeListener;
import com.ixrelor.area_patient.area_mine.CpxSaver;
import com.ixrelor.area_patient.area_mine.MyInfoHelper;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BMICalculateActivity extends BaseActivity implements
		MedicalVolleyListener {
	
	TuneWheelBMI heightWheel; // 身高指示器
	TuneWheelBMI weightWheel; // 体重指示器
	
	/**
	 * Submit reads these labels, not the height and weight fields, so the labels are the values
	 * that get sent.
	 */
	TextView heightText; // 身高显示数值
	TextView weightText; // 体重显示数值
	
	private TextView backButton;
	private TextView submitButton;
	private TextView bmiText;
	private List<BmilistData> bmiList;
	private BMIData bmiData;
	private CircleProgress progress; // 圆形指示器

	
	/**
	 * The maxima go to the wheels, the minima are enforced in the wheel listeners, and the
	 * defaults replace a stored value of 0.
	 */
	private final int maxHeight = 200;
	private final int defaultHeight = 165;
	private final int maxWeight = 150;
	private final int minHeight =60;
	private final int defaultWeight = 60;
	private final int minWeight =20;
	
	 /**
	  * Locale.US symbols keep '.' as the decimal separator, so submit can parse the label with
	  * Double.valueOf; one decimal is kept, e.g. 22.857 shows "22.9".
	  */
	 private  DecimalFormat   bmiFormat=new DecimalFormat("####0.0", DecimalFormatSymbols.getInstance(Locale.US));// 保留1位小数
	
	private Cpx cpx;
	private Diabetes diabetes;

	// 读取传入数据并初始化控件
	private void loadData() {
		bmiList = new LinkedList<BmilistData>();
		bmiData = (BMIData) getIntent().getSerializableExtra("nextStepData");
		// With no data typeValue stays "BMI", inputType stays "INPUT" and bmiList stays empty,
		// which submit later fills from the labels.
		if (bmiData == null || ListUtils.isEmpty(bmiData.getBmilist())) {
		} else {
			typeValue = bmiData.getTypeValue();
			LogUtil.addLog(context, "page-diagnostic-procedure-person-" + typeValue);
			inputType = bmiData.getInputTypeValue();
			bmiList.clear();
			bmiList.addAll(bmiData.getBmilist());
		}

		backButton = (TextView) this.findViewById(R.id.bmi_back);
		submitButton = (TextView) this.findViewById(R.id.bmi_submit);

		progress = (CircleProgress) findViewById(R.id.bmi_progress);
		bmiText = (TextView) this.findViewById(R.id.bmi_value);
		heightText = (TextView) this.findViewById(R.id.tune_wheel_height_value);
		weightText = (TextView) this.findViewById(R.id.tune_wheel_weight_value);
		heightWheel = (TuneWheelBMI) findViewById(R.id.tune_wheel_height);
		weightWheel = (TuneWheelBMI) findViewById(R.id.tune_wheel_weight);
		
		// Entries are matched by type, not position. A value of 0 falls back to the default, and
		// the label shows the value in use.
		if (bmiData != null && !ListUtils.isEmpty(bmiData.getBmilist())&&bmiData.getBmilist().size()>=2) {
			for (int i = 0; i < bmiData.getBmilist().size(); i++) {
				if ("HIGH".equals(bmiData.getBmilist().get(i)
						.getTypeValue())) {
					height = bmiData.getBmilist().get(i).getValue();
					if(height==0){
						height = defaultHeight;
					}
					heightText.setText(""
							+ (int) height);
				} else if ("WEIGHT".equals(bmiData.getBmilist()
						.get(i).getTypeValue())) {
					weight = bmiData.getBmilist().get(i).getValue();
					if(weight==0){
						weight = defaultWeight;
					}
					weightText.setText(""
							+ (int) weight);
				}
			}
		} 
		// Computed from the fields before the wheels are positioned, so the first BMI matches the
		// loaded or default values.
		updateBmi();
		heightWheel.setmMaxValue(maxHeight);
		heightWheel.setmValue((int)height);
		weightWheel.setmMaxValue(maxWeight);
		weightWheel.setmValue((int)weight);


	}

	// 绑定监听器
	private void bindListeners() {
		heightWheel.setOnValueChangeListener(new ValueChangeListener() {
			@Override
			public void onValueChanged(float value) {
				// At or below 60 the wheel snaps back to 60 and the label shows 60, while the
				// height field and BMI are left as they were.
				if (value > minHeight) {
					heightText.setText(((int) value) + "");
					heightText.setTextColor(Color.parseColor("#4991FD"));
					// The label shows the truncated int but the field keeps the float, e.g. 170.6
					// shows "170" and BMI uses 170.6.
					height = value;
					updateBmi();
				} else {
					heightWheel.setmValue(minHeight);
					heightText.setText(""+minHeight);
					heightText.setTextColor(Color.parseColor("#4991FD"));
				}
			}
		});

		weightWheel.setOnValueChangeListener(new ValueChangeListener() {
			@Override
			public void onValueChanged(float value) {
				// Same rule for weight with a floor of 20.
				if (value > minWeight) {
					weight = value;
					weightText.setText(((int) value) + "");
					weightText.setTextColor(Color.parseColor("#4991FD"));
					updateBmi();
				} else {
					weightWheel.setmValue(minWeight);
					weightText.setText(""+minWeight);// 最小值
					weightText.setTextColor(Color.parseColor("#4991FD"));
				}
			}
		});
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Read by updateBmi and changed only by the wheel listeners and loadData; the initial 165 and
	 * 60 equal the defaults.
	 */
	float height = 165; // 身高 cm
	float weight = 60; // 体重 KG

	final void updateBmi() {
		// 公式：
		// 体质指数（BMI）=体重（kg）÷身高^2（m）
		// EX:某人的体重是70kg，身高是1.75m。其BMI值=70÷1.75^2=22.86
		double q = weight / (height * height * 0.0001); 
		int d;  // 进度百分比，BMI 为 40 时满圈
		if(q < 40){
			// E.g. BMI 22.04 gives 22.04 / 40 × 100 = 55.1, cut to 55.
			d = (int) ((q / 40) * 100);
		}else{
			d = 100; //进度条最大状态
		}
		
		// Below 18.5 is blue, 18.5 to 25 green and above 25 to below 40 orange; at 40 or more, or
		// at 0 and below, no colour is set and the ring keeps its previous colours.
		if(q<18.5&&q>0){
			progress.setForeStartColor(Color.parseColor("#7BBEF8"));
			progress.setForeEndColcor(Color.parseColor("#4991FD"));
		}else if(q>=18.5&&q<=25){
			progress.setForeStartColor(Color.parseColor("#D9FF43"));
			progress.setForeEndColcor(Color.parseColor("#94D94A"));
		}else if(q>25&&q<40){
			progress.setForeStartColor(Color.parseColor("#FAD961"));
			progress.setForeEndColcor(Color.parseColor("#F76B1C"));
		}
		progress.setProgress(d  <100?d:100 );
		progress.refresh();
		// This formatted text is parsed again at submit and stored as the BMI, e.g. "22.0".
		bmiText.setText("" + (bmiFormat.format(q)));
	}

	/**
	 * Replaced in loadData when the extra carries entries and sent with each submit.
	 */
	private String typeValue = "BMI";
	private String inputType = "INPUT";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bmi_back:
			finish();
			break;
		case R.id.bmi_submit: // 提交
			String heightValue = heightText.getText().toString();
			String weightValue = weightText.getText().toString();
			// When no entries came in, HIGH and WEIGHT entries with ids 1 and 2 are built from the
			// labels, so the list has two items to update below.
			if (ListUtils.isEmpty(bmiList)) {
				bmiList.add(new BmilistData(1, "HIGH",
						Integer.parseInt(heightValue)));
				bmiList.add(new BmilistData(2, "WEIGHT",
						Integer.parseInt(weightValue)));
			}
			if (org.a.a.a_2.a(heightValue) || org.a.a.a_2.a(weightValue)
					|| ListUtils.isEmpty(bmiList)) {
				Toast.makeText(this, "身高体重不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				showLoadDialog();
				// Writes by position, so this relies on the first entry being height and the
				// second weight, unlike loadData, which matches by type.
				bmiList.get(0).setValue(Integer.parseInt(heightValue));
				bmiList.get(1).setValue(Integer.parseInt(weightValue));
				MedicalApiManager.nextStepBMI(this, bmiList, inputType, typeValue);
				
				MyInfoHelper mHelper = new MyInfoHelper(this);
				MyInfoPOJO mInfoPOJO = mHelper.getMyInfo();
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
				cpx.setHeight(Double.valueOf(heightValue));
				cpx.setWeight(Double.valueOf(weightValue));
				// Stores the rounded one-decimal BMI from the label, not the unrounded value from
				// updateBmi.
				cpx.setBmi(Double.valueOf(bmiText.getText().toString()));
				

				mInfoPOJO.setCpx(cpx);
				mInfoPOJO.setDiabetes(diabetes);
				mHelper.saveMyInfo(mInfoPOJO);
				CpxSaver.getInstance(context).saveCpx(this, cpx, diabetes);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmi_calculate_ui);
		
		loadData();
		bindListeners();
	}

	@Override
	public void successResult(String jsonData, String url) {
		hideLoadDialog();
		if ("http://api.health.example/medical/diagnoseStep/nextStep".equals(url)) {
			BodyIndexData nextData = GSON.fromJson(jsonData,
					new TypeToken<BodyIndexData>() {
					}.getType());
			if (nextData != null) {
				Intent intent = new Intent();
				// Only a BODY_INDEX reply moves on; any other type keeps the user here.
				if ("BODY_INDEX".equals(nextData.getTypeValue())) {
					intent.setClass(this, AgeBloodPressureActivity.class);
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
