/*
 * Asks about prior diabetes history as one of four exclusive choices, records it in the
 * DiagnosisCommitData received under "nextStepData", and picks the next screen from that choice
 * and the gestation weeks stored earlier in tpt. The field type holds the current choice code.
 * Each isCheck* helper restyles its option and, only when selected, overwrites type; onClick calls
 * all four, so just one option shows as selected. On commit, no history with at least 24 weeks
 * leads to ChooseDiseaseTypeActivity. Every other case fills in fixed diabetes-type and treatment
 * values and goes straight to DiagnosisResultActivity. A posted HealthTestEvent finishes the
 * screen.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.diagnose.DiagnosisResultActivity;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 妊娠分娩诊断 4 ： 有无糖尿病病史
 *
 */
public class GestationDiabeticHistoryActivity extends BaseSetMainContentViewActivity {
	/**
	 * 无糖尿病病史
	 */
	private FrameLayout ges_diabetic_history_no_fl;
	/**
	 * 无糖尿病病史文字
	 */
	private TextView ges_diabetic_history_no_tv;
	/**
	 * 一型
	 */
	private FrameLayout ges_diabetic_history_1_type;
	/**
	 * 二型
	 */
	private FrameLayout ges_diabetic_history_2_type;
	/**
	 * 其他糖尿病
	 */
	private FrameLayout ges_diabetic_history_other_type;

	/**
	 * 一型内容1
	 */
	private TextView ges_diabetic_history_1_type_tv1;
	/**
	 * 一型内容2
	 */
	private TextView ges_diabetic_history_1_type_tv2;
	/**
	 * 二型内容1
	 */
	private TextView ges_diabetic_history_2_type_tv1;
	/**
	 * 二型内容2
	 */
	private TextView ges_diabetic_history_2_type_tv2;
	/**
	 * 其他糖尿病内容1
	 */
	private TextView ges_diabetic_history_other_type_tv1;
	/**
	 * 其他糖尿病内容2
	 */
	private TextView ges_diabetic_history_other_type_tv2;

	/**
	 * 无 --》右边勾符号
	 */
	private View ges_diabetic_history_no_right_icon;

	/**
	 * 一型 --》右边勾符号
	 */
	private View ges_diabetic_history_1_type_right_icon;
	/**
	 * 二型 --》右边勾符号
	 */
	private View ges_diabetic_history_2_type_right_icon;
	/**
	 * 其他糖尿病 --》右边勾符号
	 */
	private View ges_diabetic_history_no_type_right_icon;

	/**
	 * Filled by initData and forwarded to whichever screen the commit tap opens. The type field
	 * below starts at 5, so committing without tapping any option takes the no-history path.
	 */
	private DiagnosisCommitData diagnosisCommitData;
	// 5:无;1:1型;2:2型;4:其它糖尿病
	private int type = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.health_test));
		setMainContentView(R.layout.activity_gestation_diabetic_history);
		// initView must come before initEvent, because initEvent attaches listeners to the fields
		// initView looks up. EventBus registration happens inside initEvent.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the subscription made in initEvent.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reads the object passed by the previous step. It stays null if the extra is absent, and the
	 * commit branch of onClick dereferences it.
	 */
	private void initData() {
		// 获取上层传递过来的数据
		diagnosisCommitData = (DiagnosisCommitData) getIntent()
				.getSerializableExtra("nextStepData");
	}

	private void initEvent() {
		ges_diabetic_history_no_fl.setOnClickListener(this);
		ges_diabetic_history_1_type.setOnClickListener(this);
		ges_diabetic_history_2_type.setOnClickListener(this);
		ges_diabetic_history_other_type.setOnClickListener(this);
		// The commit button is not kept in a field; onClick recognises it by its id alone.
		findViewById(R.id.ges_diabetic_history_commit).setOnClickListener(this);
		// Subscribes onEventMainThread so a HealthTestEvent can close this screen.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		ges_diabetic_history_no_fl = (FrameLayout) findViewById(R.id.ges_diabetic_history_no_fl);
		ges_diabetic_history_no_tv = (TextView) findViewById(R.id.ges_diabetic_history_no_tv);
		ges_diabetic_history_no_right_icon = findViewById(R.id.ges_diabetic_history_no_right_icon);

		ges_diabetic_history_1_type = (FrameLayout) findViewById(R.id.ges_diabetic_history_1_type);
		ges_diabetic_history_2_type = (FrameLayout) findViewById(R.id.ges_diabetic_history_2_type);
		ges_diabetic_history_other_type = (FrameLayout) findViewById(R.id.ges_diabetic_history_other_type);

		ges_diabetic_history_1_type_tv1 = (TextView) findViewById(R.id.ges_diabetic_history_1_type_tv1);
		ges_diabetic_history_1_type_tv2 = (TextView) findViewById(R.id.ges_diabetic_history_1_type_tv2);
		ges_diabetic_history_2_type_tv1 = (TextView) findViewById(R.id.ges_diabetic_history_2_type_tv1);
		ges_diabetic_history_2_type_tv2 = (TextView) findViewById(R.id.ges_diabetic_history_2_type_tv2);
		ges_diabetic_history_other_type_tv1 = (TextView) findViewById(R.id.ges_diabetic_history_other_type_tv1);
		ges_diabetic_history_other_type_tv2 = (TextView) findViewById(R.id.ges_diabetic_history_other_type_tv2);

		ges_diabetic_history_1_type_right_icon = findViewById(R.id.ges_diabetic_history_1_type_right_icon);
		ges_diabetic_history_2_type_right_icon = findViewById(R.id.ges_diabetic_history_2_type_right_icon);
		// This field holds the tick view for the Other option and is toggled by
		// isCheckOtherTypeDb.
		ges_diabetic_history_no_type_right_icon = findViewById(R.id.ges_diabetic_history_no_type_right_icon);
	}

	/**
	 * Passing true selects no history, writes code 5 and highlights the option. Passing false only
	 * restyles it and leaves type unchanged, so type keeps whatever the selected helper wrote.
	 */
	private void isCheckNoHistory(boolean isHaveHistory) {
		if (isHaveHistory) {
			type = 5;
			ges_diabetic_history_no_fl.setBackgroundResource(R.drawable.health_test_bg_checked_shape);
			ges_diabetic_history_no_tv.setTextColor(getResources().getColor(R.color.white));
			ges_diabetic_history_no_right_icon.setVisibility(View.VISIBLE);
		} else {
			ges_diabetic_history_no_fl.setBackgroundResource(R.drawable.health_test_bg_unchecked_shape);
			ges_diabetic_history_no_tv.setTextColor(getResources().getColor(R.color.text_999999));
			ges_diabetic_history_no_right_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Selecting writes code 1; deselecting only greys the option and hides its tick.
	 */
	private void isCheck1TypeDb(boolean isHaveHistory) {
		if (isHaveHistory) {
			type = 1;
			ges_diabetic_history_1_type.setBackgroundResource(R.drawable.blue_retangle_select_bg);

			ges_diabetic_history_1_type_tv1.setTextColor(getResources().getColor(R.color.white));
			ges_diabetic_history_1_type_tv2.setTextColor(getResources().getColor(R.color.white));
			ges_diabetic_history_1_type_right_icon.setVisibility(View.VISIBLE);
		} else {
			ges_diabetic_history_1_type.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);

			ges_diabetic_history_1_type_tv1.setTextColor(getResources().getColor(R.color.text_999999));
			ges_diabetic_history_1_type_tv2.setTextColor(getResources().getColor(R.color.text_999999));
			ges_diabetic_history_1_type_right_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Selecting writes code 2; deselecting only restyles.
	 */
	private void isCheck2TypeDb(boolean isHaveHistory) {
		if (isHaveHistory) {
			type = 2;
			ges_diabetic_history_2_type.setBackgroundResource(R.drawable.blue_retangle_select_bg);
			ges_diabetic_history_2_type_tv1.setTextColor(getResources().getColor(R.color.white));
			ges_diabetic_history_2_type_tv2.setTextColor(getResources().getColor(R.color.white));

			ges_diabetic_history_2_type_right_icon.setVisibility(View.VISIBLE);
		} else {
			ges_diabetic_history_2_type.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
			ges_diabetic_history_2_type_tv1.setTextColor(getResources().getColor(R.color.text_999999));
			ges_diabetic_history_2_type_tv2.setTextColor(getResources().getColor(R.color.text_999999));

			ges_diabetic_history_2_type_right_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Selecting writes code 4; deselecting only restyles.
	 */
	private void isCheckOtherTypeDb(boolean isHaveHistory) {
		if (isHaveHistory) {
			type = 4;
			ges_diabetic_history_other_type.setBackgroundResource(R.drawable.blue_retangle_select_bg);
			ges_diabetic_history_other_type_tv1.setTextColor(getResources().getColor(R.color.white));
			ges_diabetic_history_other_type_tv2.setTextColor(getResources().getColor(R.color.white));

			ges_diabetic_history_no_type_right_icon.setVisibility(View.VISIBLE);
		} else {
			ges_diabetic_history_other_type.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
			ges_diabetic_history_other_type_tv1.setTextColor(getResources().getColor(R.color.text_999999));
			ges_diabetic_history_other_type_tv2.setTextColor(getResources().getColor(R.color.text_999999));
			ges_diabetic_history_no_type_right_icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// 点击 无糖尿病病史
		if (id == R.id.ges_diabetic_history_no_fl) {
			// The three false calls never write type, so type ends as the code of the option
			// passed true, whatever the call order.
			isCheckNoHistory(true);
			isCheck1TypeDb(false);
			isCheck2TypeDb(false);
			isCheckOtherTypeDb(false);
		} else if (id == R.id.ges_diabetic_history_1_type) {
			isCheckNoHistory(false);
			isCheck1TypeDb(true);
			isCheck2TypeDb(false);
			isCheckOtherTypeDb(false);
		} else if (id == R.id.ges_diabetic_history_2_type) {
			isCheckNoHistory(false);
			isCheck1TypeDb(false);
			isCheck2TypeDb(true);
			isCheckOtherTypeDb(false);
		} else if (id == R.id.ges_diabetic_history_other_type) {
			isCheckNoHistory(false);
			isCheck1TypeDb(false);
			isCheck2TypeDb(false);
			isCheckOtherTypeDb(true);

		} else if (id == R.id.ges_diabetic_history_commit) {
			// The branch depends on the stored code and, for no history, on the week count. For
			// example, tpt 30 leads to ChooseDiseaseTypeActivity, while tpt 20 stores diabetes
			// type 6 and treatment "3" and opens the result screen.
			if (type == 5) {
				diagnosisCommitData.setDiabeticHistory(5);
				// The threshold is inclusive: exactly 24 weeks still goes to
				// ChooseDiseaseTypeActivity.
				if (diagnosisCommitData.getTpt() >= 24) {
					Intent intent = new Intent(
							GestationDiabeticHistoryActivity.this,
							ChooseDiseaseTypeActivity.class);
					intent.putExtra("nextStepData",
							diagnosisCommitData);
					startActivity(intent);
				} else {
					// 孕周不足24周时直接进入诊断结果
					diagnosisCommitData.setDiabetesType(6);
					// Treatment "3" and the diabetes type are set here because this path skips the
					// disease-type screen.
					diagnosisCommitData.setTreatment("3");
					Intent intent = new Intent(
							GestationDiabeticHistoryActivity.this,
							DiagnosisResultActivity.class);
					intent.putExtra("nextStepData",
							diagnosisCommitData);
					startActivity(intent);
				}
			} else {
				// Codes 1, 2 and 4 are stored as they are, with diabetes type 9 and treatment "3".
				// The week count is not consulted on this path.
				diagnosisCommitData.setDiabeticHistory(type);
				diagnosisCommitData.setTreatment("3");
				diagnosisCommitData.setDiabetesType(9);
				Intent intent = new Intent(
						GestationDiabeticHistoryActivity.this,
						DiagnosisResultActivity.class);
				intent.putExtra("nextStepData",
						diagnosisCommitData);
				startActivity(intent);
			}
		}
	}

	/**
	 * Finishes this step whenever a HealthTestEvent is posted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HealthTestEvent event) {
		finish();
	}
}
