/*
 * Shows the outcome of one exercise session and, in editable mode, lets the user add a
 * post-exercise heart rate and a three-level self evaluation before a second submission. The
 * "readonly" intent extra picks the mode. Editable mode reads the "savadata" and "answerdata"
 * extras handed over when a session ends, while read-only mode reads a "result" extra and only
 * displays its stored values. On devices without an accelerometer, both modes rewrite the step
 * labels so the views show elapsed time against target time. Taps on the done button, the
 * heart-rate field and the three mark rows go through onClick, and server replies arrive through
 * the MedicalVolleyListener callbacks.
 */
package com.dorsafen.activity.sport;

import org.apache.commons.lang.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ToastUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportResultData;
import com.dorsafen.result.SportSSubmitData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.model.TaskIncentiveData;
import com.dorsafen.tool.SensorCheck;
import com.dorsafen.tool.TimeUtil;
import com.dorsafen.view.CustomMarkStar;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.widget.wheel.WheelPicker;

import java.util.ArrayList;

public class SportResultActivity extends BaseSetMainContentViewActivity implements
		MedicalVolleyListener, WheelPicker.PickListener {

	/**
	 * Filled in index order 0 to 2 by initViews through reflection, so index i lines up with
	 * evaluateLevels[i]. An id that fails to resolve is left out of the list.
	 */
	ArrayList<CheckBox> markCheckBoxes;
	ArrayList<View> markRows;

	/**
	 * Display strings "49" to "199", one per value, so a value's index is the value minus 49.
	 * Built only in editable mode.
	 */
	ArrayList<String> heartRateOptions;
	final int minHeartRate = 49;
	final int maxHeartRate = 199;

	/**
	 * Server codes for the self evaluation, indexed like the mark rows: 0 pairs with the sad
	 * background in showEvaluation, 1 with normal and 2 with happy.
	 */
	final String[] evaluateLevels = new String[] { "LOW", "MIDDLE", "HIGH" };

	SportFSubmitAnswerData answerData;
	SportingSaveData savedSportData;

	private CustomMarkStar starView;

	private TextView stepView;

	private TextView heartRateView;

	private TextView sportTimeView;

	private TextView heartRateInput;

	private TextView validStepView;

	private TextView allStepView;

	private TextView feedbackView;
	private boolean readOnly;

	private WheelPicker wheelPicker;

	private SportResultData resultData;
	private TextView describeView;
	private TextView walkTargetDescView;

	private boolean accSensorExists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_sportresult);
		accSensorExists = SensorCheck.getInstance(this).isAccSensorExist();
		// 获得自我评价表格View
		markRows = new ArrayList<View>();
		markCheckBoxes = new ArrayList<CheckBox>();
		// Must be read before initViews, which uses it to choose between the heart-rate label and
		// the picker field, and to decide whether to add the done button and the row listeners.
		readOnly = getIntent().getBooleanExtra("readonly", false);

		initViews();

		// Editable mode requests an incentive message, which successResult shows as a toast. Both
		// extras must be present, since their getters are called without a null check.
		if (!readOnly) {
			// 获得激励语
			MedicalApiManager.getInstance().getIncentiveTask(this,
					"SPORT_INPUT");

			savedSportData = (SportingSaveData) getIntent()
					.getSerializableExtra("savadata");
			answerData = (SportFSubmitAnswerData) getIntent()
					.getSerializableExtra("answerdata");

			starView.setStartNumber(answerData.getFeedback());
			feedbackView.setText(answerData.getFeedbackText());

			stepView.setText("" + savedSportData.getUserStep());
			allStepView.setText("/" + savedSportData.getStepTarget());
			validStepView.setText("" + savedSportData.getUserValidStep());
			// TimeUtil.ShowTime is fed milliseconds here, as in SportingActivity's countdown, so
			// the seconds are scaled by 1000.
			sportTimeView.setText(TimeUtil
					.ShowTime((int) savedSportData.getUserSportSeconds() * 1000));
			setTitle("运动结果");

			// With no accelerometer, the three step views are reused: stepView shows the target
			// step count in a neutral color, validStepView the elapsed time and allStepView the
			// target time, and the separate time row is hidden. getSportTargetTime is passed
			// unscaled because SportingActivity also treats it as milliseconds.
			if (!accSensorExists) {
				describeView = (TextView) findViewById(R.id.tv_describe_sporting);
				describeView.setText("运动时长/目标时长");
				walkTargetDescView = (TextView) findViewById(R.id.tv_walktargetdes);
				walkTargetDescView.setText("目标有效步数");
				stepView.setTextColor(getResources().getColor(
						R.color.text_333333));
				stepView.setText("" + savedSportData.getStepTarget());
				validStepView.setText(TimeUtil
						.ShowTime((int) (savedSportData.getUserSportSeconds() * 1000L)));
				allStepView.setText("/"
						+ TimeUtil.ShowTime((int) savedSportData
								.getSportTargetTime()));
				findViewById(R.id.rl_sporttime).setVisibility(View.GONE);
			}
		} else {
			// 历史运动记录
			resultData = (SportResultData) getIntent().getSerializableExtra(
					"result");
			// History view: the same layout is filled from a SportResultData, whose target time is
			// kept in seconds and scaled below.
			starView.setStartNumber(resultData.getFeedback());
			feedbackView.setText(resultData.getFeedbackText());

			stepView.setText("" + resultData.getUserStep());
			allStepView.setText("/" + resultData.getTargetStep());
			validStepView.setText("" + resultData.getUserValidStep());
			setTitle("运动结果");
			sportTimeView.setText(TimeUtil
					.ShowTime(resultData.getUserSportSeconds() * 1000));

			if (!accSensorExists) {
				describeView = (TextView) findViewById(R.id.tv_describe_sporting);
				describeView.setText("运动时长/目标时长");
				walkTargetDescView = (TextView) findViewById(R.id.tv_walktargetdes);
				walkTargetDescView.setText("目标有效步数");

				stepView.setTextColor(getResources().getColor(
						R.color.text_333333));
				stepView.setText("" + resultData.getTargetStep());
				validStepView.setText(TimeUtil
						.ShowTime(resultData.getUserSportSeconds() * 1000));
				allStepView.setText("/"
						+ TimeUtil
								.ShowTime(resultData.getTargetSportSeconds() * 1000));
				findViewById(R.id.rl_sporttime).setVisibility(View.GONE);
			}

			// Zero or less means no heart rate was entered, which is shown as a not-recorded
			// label.
			if (resultData.getUserHeartRate() > 0) {
				heartRateView.setText("" + resultData.getUserHeartRate());
			} else {
				heartRateView.setText("未记录");
			}

			// The stored code is matched against evaluateLevels, e.g. "MIDDLE" gives index 1 and
			// showEvaluation(1). A non-empty code that matches none leaves the mark view as it is,
			// while an empty one hides it.
			if (!TextUtils.isEmpty(resultData.getEvaluate())) {
				for (int i = 0; i < 3; i++) {
					if (evaluateLevels[i].equals(resultData.getEvaluate())) {
						showEvaluation(i);
						break;
					}
				}
			} else {
				findViewById(R.id.mark_view).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Binds views and sets up mode-specific input, relying on readOnly, markRows and
	 * markCheckBoxes being set before the call. The star view starts at 4 and is not clickable, so
	 * it only displays the feedback value that onCreate puts in afterwards.
	 */
	private void initViews() {
		starView = (CustomMarkStar) findViewById(R.id.custom_star);
		starView.setDarkImasource(R.drawable.whitestar);
		starView.setClickable(false);
		starView.setStartNumber(4);
		feedbackView = (TextView) findViewById(R.id.tv_feedbacktext);

		stepView = (TextView) findViewById(R.id.tv_sportstep_target);
		heartRateView = (TextView) findViewById(R.id.tv_heartrate_target);
		sportTimeView = (TextView) findViewById(R.id.tv_sporttime_target);

		heartRateInput = (TextView) findViewById(R.id.tv_et_heartrate_target);
		heartRateInput.setOnClickListener(this);

		validStepView = (TextView) findViewById(R.id.tv_step_now);
		allStepView = (TextView) findViewById(R.id.tv_step_all);

		if (readOnly) {
			heartRateView.setVisibility(View.VISIBLE);
			heartRateInput.setVisibility(View.GONE);
		} else {
			heartRateView.setVisibility(View.GONE);
			heartRateInput.setVisibility(View.VISIBLE);
			// The wheel picker lists every value from minHeartRate to maxHeartRate inclusive (151
			// entries) and writes the choice back through onPicked.
			heartRateOptions = new ArrayList<String>();

			for (int i = minHeartRate; i <= maxHeartRate; i++) {

				heartRateOptions.add("" + i);
			}

			wheelPicker = new WheelPicker(this);
			wheelPicker.setItems(heartRateOptions);
			wheelPicker.setPickListener(this);
			wheelPicker.confirmView.setText("确定");
			wheelPicker.confirmView.setTextColor(getResources().getColor(
					R.color.food_text_blue));
		}

		changeTitleColor(R.color.food_text_blue);
		if (!readOnly) {
			getRightView("完成").setOnClickListener(this);
		}

		// initial mark check boxes
		for (int i = 0; i < 3; i++) {
			try {
				markRows.add(findViewById(R.id.class.getField(
						"rl_selfmark_" + i).getInt(new R.id())));
				markCheckBoxes.add((CheckBox) findViewById(R.id.class.getField(
						"cb_selfmark_" + i).getInt(new R.id())));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

		// set listener
		if (!readOnly)
			for (int i = 0; i < markRows.size(); i++) {
				// Rows react to taps only in editable mode. In read-only mode, showEvaluation
				// alone sets the boxes.
				markRows.get(i).setOnClickListener(this);
			}

	}

	@Override
	public void onClick(View v) {
		// The done button is matched by an id from a separate library's R class. The other cases
		// are this layout's own ids.
		super.onClick(v);
		int id1 = v.getId();
		switch (id1) {
		case com.welletix.sociallib.R.id.btn_right_tv:
			submitSport();
			break;
		case R.id.tv_et_heartrate_target:
			pickHeartRate();
			break;
		case R.id.rl_selfmark_0:
			selectMark(0);
			break;
		case R.id.rl_selfmark_1:
			selectMark(1);
			break;
		case R.id.rl_selfmark_2:
			selectMark(2);
			break;
		}
	}

	/**
	 * Builds the second submission keyed by the first answer's id. The heart rate is parsed from
	 * the field text, which only the picker fills. The evaluation is the checked box's level, and
	 * selectMark keeps at most one box checked. If neither a level nor a positive heart rate is
	 * present, nothing is sent and the user goes straight back to SportIndexActivity.
	 */
	private void submitSport() {

		SportSSubmitData sportSSubmitData = new SportSSubmitData();
		sportSSubmitData.setId(answerData.getId());
		if (!TextUtils.isEmpty(heartRateInput.getText().toString())) {
			sportSSubmitData.setUserHeartRate(Integer.parseInt(heartRateInput
					.getText().toString()));
		}

		for (int i = 0; i < 3; i++) {
			if (markCheckBoxes.get(i).isChecked()) {
				sportSSubmitData.setEvaluate(evaluateLevels[i]);
			}
		}

		if (sportSSubmitData.getEvaluate() != null
				|| sportSSubmitData.getUserHeartRate() > 0) {
			// The dialog is closed again by successResult or errorResult.
			showLoadDialog();
			MedicalApiManager.getInstance().secondSubmitSport(this,
					sportSSubmitData);
		} else {
			backTo(SportIndexActivity.class);
		}

	}

	/**
	 * On first use the wheel is preselected at index 71, which is "120" since 49 + 71 = 120. The
	 * field is filled with 120 at once, so a later open finds it by indexOf. Later opens place the
	 * wheel at the current value's index.
	 */
	private void pickHeartRate() {
		if (StringUtils.isEmpty(heartRateInput.getText().toString())) {
			wheelPicker.show(heartRateInput, -10000000);
			wheelPicker.setCurrentValue(71);
			heartRateInput.setText("120");
		} else {
			String value = heartRateInput.getText().toString();
			wheelPicker.show(heartRateInput, heartRateOptions.indexOf(value));
		}
	}

	/**
	 * Makes the three boxes act as a single choice: checking one unchecks the other two.
	 */
	private void selectMark(int mark) {
		for (int i = 0; i < markCheckBoxes.size(); i++) {
			if (i == mark) {
				markCheckBoxes.get(i).setChecked(true);
			} else {
				markCheckBoxes.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Read-only display: the first two boxes are hidden and the third is reused for the stored
	 * level, taking box i's label and the matching face background. For i = 0 it shows box 0's
	 * text on the sad background.
	 */
	private void showEvaluation(int i) {
		markCheckBoxes.get(0).setVisibility(View.INVISIBLE);
		markCheckBoxes.get(1).setVisibility(View.INVISIBLE);
		markCheckBoxes.get(2).setChecked(true);
		markCheckBoxes.get(2).setText(markCheckBoxes.get(i).getText());
		switch (i) {
		case 0:
			markCheckBoxes.get(2).setBackgroundResource(R.drawable.checkbox_sad_feel);
			break;
		case 1:
			markCheckBoxes.get(2).setBackgroundResource(R.drawable.checkbox_normal_feel);
			break;
		case 2:
			markCheckBoxes.get(2).setBackgroundResource(R.drawable.checkbox_happy_feel);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPicked(WheelPicker dialog, String resultStr) {
		heartRateInput.setText(resultStr);
	}

	/** The gateway's answers (the incentive) go on to successResult(String, String), past the base screen's. */
	@Override
	public void successResult(java.io.Serializable result, String url, int code, int requestCode) {
		MedicalVolleyListener.super.successResult(result, url, code, requestCode);
	}

	@Override
	public void successResult(String responseData, String url) {
		// Runs for every reply, including the incentive reply, which opened no dialog.
		hideLoadDialog();
		if ("api/medication/1.0/md_incentive_task".equals(url)) {
			// 激励相关
			TaskIncentiveData bean = GSON.fromJson(responseData,
					new TypeToken<TaskIncentiveData>() {
					}.getType());
			if (bean != null && bean.getMessage() != null) {
				String msg = bean.getMessage();
				ToastUtil.showToast(context, msg);
			}

		} else if ("http://api.service.example/medical/sports/secondSubmit".equals(url)) {
			// Announces timestate 4 on the action SportingActivity listens to, then returns to the
			// index screen. That receiver acts only on states 2 and 3.
			Intent sportindexIntent = new Intent("timeintentaction");
			sportindexIntent.putExtra("timestate", 4);
			sendBroadcast(sportindexIntent);
			backTo(SportIndexActivity.class);

		}
	}

	@Override
	public void errorResult(String responseData, String url) {
		// Only closes the dialog, so the user stays on the page and can press done again.
		hideLoadDialog();
	}
}
