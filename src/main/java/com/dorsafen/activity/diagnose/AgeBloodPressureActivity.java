/*
 * Collects age, systolic and diastolic pressure for one step of a diagnosis flow. initViews reads
 * a BodyIndexData from the "nextStepData" extra and fills the three fields from its list, putting
 * defaults in place of zero values. On next, the typed values are written back into the same list
 * items and sent to MedicalApiManager. The two pressures are also stored in the locally loaded
 * MyInfoPOJO and handed to HealthFileSubmitter. successResult opens ComplicationActivity only when
 * the server reply's type is COMPLICATION.
 */
package com.dorsafen.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.CollectionUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BMIData;
import com.dorsafen.result.BodyIndexData;
import com.dorsafen.result.ComplicationData;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.area_patient.area_mine.HealthFileSubmitter;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 年龄，收缩压，舒张压界面
 *
 */

public class AgeBloodPressureActivity extends BaseActivity implements MedicalVolleyListener {
	private TextView backButton;
	private TextView nextButton;
	private ClearEditTextview systolicEdit;
	private ClearEditTextview diastolicEdit;
	private ClearEditTextview ageEdit;
	private BodyIndexData bodyIndexData;
	private List<BMIData.BmilistData> bmiList;
	/**
	 * These defaults are used when the intent carries no usable data; both are replaced by the
	 * values in BodyIndexData and sent with the next-step request.
	 */
	private String typeValue = "BODY_INDEX";//转到对象的类型
	private String inputType = "INPUT";
	private Cpx cpx;
	private Diabetes diabetes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age_blood_pressure);
		initViews();
		initListeners();
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.activity_age_booldpress_back);
		nextButton = (TextView) findViewById(R.id.activity_age_booldpress_next);
		ageEdit = (ClearEditTextview) findViewById(R.id.activity_age_booldpress_age);
		systolicEdit = (ClearEditTextview) findViewById(R.id.activity_age_booldpress_systolic);
		diastolicEdit = (ClearEditTextview) findViewById(R.id.activity_age_booldpress_diastolic);

		// The list is always created, even when no data arrives, so onClick can iterate it; an
		// empty list means no values are written back before sending.
		bmiList = new LinkedList<BMIData.BmilistData>();
		bodyIndexData = (BodyIndexData) getIntent().getSerializableExtra("nextStepData");
		// The fields stay empty unless the extra exists and its list has entries.
		if (bodyIndexData != null && !CollectionUtil.isEmpty(bodyIndexData.getBodyIndexList())) {
			typeValue = bodyIndexData.getTypeValue();
			LogUtil.addLog(context, "page-diagnostic-procedure-person-" + typeValue);
			inputType = bodyIndexData.getInputTypeValue();
			bmiList.clear();
			bmiList.addAll(bodyIndexData.getBodyIndexList());
			// Items whose type is none of the three keys stay in the list and are sent back
			// unchanged.
			for (int i=0; i<bmiList.size(); i++) {
				int value = bmiList.get(i).getValue();
				if ("AGE".equals(bmiList.get(i).getTypeValue())) {
					// A stored 0 is shown as a default instead: age 45, systolic 120, diastolic
					// 80, so a fresh record reads 45 / 120 / 80.
					if (value == 0) {
						value = 45;
					}
					ageEdit.setText("" + value);
					// Only the age field has its cursor moved to the end of the text, e.g.
					// position 2 for "45".
					ageEdit.setSelection(("" + value).length());
				} else if ("SYSTOLIC_PRESSURE".equals(bmiList.get(i).getTypeValue())) {
					if (value == 0) {
						value = 120;
					}
					systolicEdit.setText("" + value);
				} else if ("DIASTOLIC_PRESSURE".equals(bmiList.get(i).getTypeValue())) {
					if (value == 0) {
						value = 80;
					}
					diastolicEdit.setText("" + value);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.activity_age_booldpress_back:
				//点击返回
				finish();
				break;
			case R.id.activity_age_booldpress_next:
				//点击下一步
				String age = ageEdit.getText().toString();
				String systolicStr = systolicEdit.getText().toString();
				String diastolicStr = diastolicEdit.getText().toString();
				//判断年龄和血压是否填写。
				if (org.apache.commons.lang.StringUtils.isEmpty(age)) {
					Toast.makeText(this, "请输入您的年龄", Toast.LENGTH_SHORT).show();
				} else if (org.apache.commons.lang.StringUtils.isEmpty(systolicStr)) {
					Toast.makeText(this, "请输入您的收缩压", Toast.LENGTH_SHORT).show();
				} else if (org.apache.commons.lang.StringUtils.isEmpty(diastolicStr)) {
					Toast.makeText(this, "请输入您的舒张压", Toast.LENGTH_SHORT).show();
				} else if (!org.apache.commons.lang.StringUtils.isEmpty(age) && !org.apache.commons.lang.StringUtils.isEmpty(systolicStr) && !org.apache.commons.lang.StringUtils.isEmpty(diastolicStr)) {
					showLoadDialog();
					for (BMIData.BmilistData item : bmiList) {
						if ("AGE".equals(item.getTypeValue())) {
							// The text is parsed as a double and then truncated toward zero, so
							// "72.9" is sent as 72.
							item.setValue(Double.valueOf(age).intValue());
						} else if ("SYSTOLIC_PRESSURE".equals(item.getTypeValue())) {
							item.setValue(Double.valueOf(systolicStr).intValue());
						} else if ("DIASTOLIC_PRESSURE".equals(item.getTypeValue())) {
							item.setValue(Double.valueOf(diastolicStr).intValue());
						}
					}
					// The request goes out before the local save below. Its reply arrives later in
					// successResult or errorResult, and the save and submit run whatever that
					// reply is.
					MedicalApiManager.getInstance().nextStepPresure(this, bmiList, inputType, typeValue);

                    MineInfoLoader infoUtil = new MineInfoLoader(this);
                    MyInfoPOJO infoPOJO = infoUtil.load();
                    if (infoPOJO != null) {
                        cpx = infoPOJO.getCpx();
                        diabetes = infoPOJO.getDiabetes();
                    } else {
                        infoPOJO = new MyInfoPOJO();
                        cpx = new Cpx();
                        diabetes = new Diabetes();
                    }
                    // A loaded record may still lack either part, so each part is created
                    // separately.
                    if(cpx == null){
                        cpx = new Cpx();
                    }
                    if (diabetes == null) {
                        diabetes = new Diabetes();
                    }

                    // Unlike the list values, these keep the full parsed double: "120.5" is stored
                    // here as 120.5 but was sent above as 120.
                    cpx.setSbp(Double.valueOf(systolicStr));
                    cpx.setDbp(Double.valueOf(diastolicStr));

                    infoPOJO.setCpx(cpx);
                    infoPOJO.setDiabetes(diabetes);

                    // This screen saves the diabetes part back unchanged; only the two pressures
                    // differ from what was loaded.
                    infoUtil.save(infoPOJO);

                    HealthFileSubmitter.getInstance(context).submit(this, cpx, diabetes);
				}
				break;
		}
	}

	@Override
	public void successResult(String succString, String name) {
		hideLoadDialog();
		// Replies under any other name only close the loading dialog.
		if ("http://api.health-app.example/medical/diagnoseStep/nextStep".equals(name)) {
			ComplicationData nextStepData = GSON.fromJson(succString,
					new TypeToken<ComplicationData>() {
					}.getType());
			if (nextStepData != null) {
				Intent intent = new Intent();
				// A reply of any other type starts no screen and leaves this one open.
				if ("COMPLICATION".equals(nextStepData.getTypeValue())) {
					intent.setClass(this, ComplicationActivity.class);
					intent.putExtra("nextStepData", nextStepData);
					startActivity(intent);
				}
			}


		}
	}

	@Override
	public void errorResult(String errorString, String name) {
		hideLoadDialog();
	}


}
