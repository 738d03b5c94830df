/*
 * Shows the outcome of one sport session and, unless opened read-only, lets the user add a heart
 * rate and a self-rated effort level before sending them to the server. The "readonly" extra
 * decides the mode. When it is false, the screen reads the session's saved data and first-submit
 * answer from the intent and fills editable controls. When it is true, it reads a finished result
 * and only displays it. Server replies arrive through successResult, matched by endpoint URL, and
 * a successful second submit broadcasts a state change and returns to the sport index.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ToastUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportResultData;
import com.dorsafen.result.SportSSubmitData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.tool.SensorCheck;
import com.dorsafen.tool.TimeUtil;
import com.dorsafen.view.CustomMarkStar;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import org.apache.commons.lang.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SportResultActivity extends BaseActivity implements
		MedicalVolleyListener, com.ixrelor.widget.wheel.OnWheelSelectedListener {

	private CustomMarkStar markstart;
	private TextView stepView;
	private TextView feedbackView;
	private TextView heartRateView;
	private TextView timeView;
	private TextView heartRateInput;
	private TextView validStepView;
	private TextView targetStepView;
	/**
	 * Filled in initViews in index order 0..2, so index i lines up with evaluateLevels[i].
	 */
	ArrayList<View> selfMarkViews;
	ArrayList<CheckBox> selfMarkChecks;
	/**
	 * Holds "49" through "199", 151 entries, as the picker's choices; it is only built in editable
	 * mode.
	 */
	ArrayList<String> heartRateList;

	SportingSaveData savedData;
	// 第一次提交答案以后服务器返回的数据
	SportFSubmitAnswerData answerData;
	private SportResultData resultData;

	private TextView durationLabel;
	private TextView targetLabel;
	private boolean hasAccSensor;
	
	final int minHeartRate = 49;
	final int maxHeartRate = 199;
	/**
	 * Index order matters: self-mark box i selects level i on submit, and in read-only mode a
	 * level's index picks its large icon.
	 */
	final String[] evaluateLevels = { "LOW", "MIDDLE", "HIGH" };
	/**
	 * 是否不允许用户修改(true代表不让用户修改,false代表让用户修改,默认为false)
	 */
	private boolean readonly;
	private com.ixrelor.widget.wheel.WheelPickerPopup wheelPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.sport_result);
		LogUtil.addLog(this, "page-medical-sports-result");
		hasAccSensor = SensorCheck.getInstance(this).isAccSensorExist();
		selfMarkViews = new ArrayList<>();
		selfMarkChecks = new ArrayList<>();
		// Must be read before initViews, which uses it to choose between display and input
		// widgets.
		readonly = getIntent().getBooleanExtra("readonly", false);
		initViews();
		if (!readonly) {
			// Requests the incentive message; its reply is shown as a toast in successResult.
			MedicalApiManager.getIncentiveTask(this, "SPORT_INPUT");
			Intent intent = getIntent();
			savedData = (SportingSaveData) intent.getSerializableExtra("savadata");
			answerData = (SportFSubmitAnswerData) intent.getSerializableExtra("answerdata");
			markstart.setStartNumber(answerData.getFeedback());
			feedbackView.setText(answerData.getFeedbackText());
			stepView.setText("" + savedData.getUserStep());
			targetStepView.setText("/" + savedData.getStepTarget());
			validStepView.setText("" + savedData.getUserValidStep());
			timeView.setText(TimeUtil.ShowTime((int) savedData.getUserSportSeconds() * 1000));
			setTitle("运动结果");
			
			// Without the step sensor, the step field shows the target step count, the valid-step
			// field shows elapsed time, the target field shows the target time, and the step-count
			// row is hidden.
			if (!hasAccSensor) {
				//没有计步功能
				durationLabel = (TextView) findViewById(R.id.tv_duration_label);
				durationLabel.setText("运动时长/目标时长");
				targetLabel = (TextView) findViewById(R.id.tv_target_label);
				targetLabel.setText("目标有效步数");
				stepView.setTextColor(getResources().getColor(R.color.primary_blue));
				stepView.setText(savedData.getStepTarget() + "");
				validStepView.setText(TimeUtil.ShowTime((int) (savedData.getUserSportSeconds() * 1000L)));
				// getSportTargetTime is formatted without scaling because it is handled in
				// milliseconds, while elapsed seconds are multiplied by 1000 to match.
				targetStepView.setText("/" + TimeUtil.ShowTime((int) savedData.getSportTargetTime()));
				findViewById(R.id.ll_sport_result_num).setVisibility(View.GONE);
			}
		} else {
			resultData = (SportResultData) getIntent().getSerializableExtra("result");
			markstart.setStartNumber(resultData.getFeedback());
			feedbackView.setText(resultData.getFeedbackText());
			stepView.setText("" + resultData.getUserStep());
			targetStepView.setText("/" + resultData.getTargetStep());
			validStepView.setText(resultData.getUserValidStep() + "");
			setTitle("运动结果");
			timeView.setText(TimeUtil.ShowTime(resultData.getUserSportSeconds() * 1000));
			
			if (!hasAccSensor) {
				//没有计步功能
				durationLabel = (TextView) findViewById(R.id.tv_duration_label);
				durationLabel.setText("运动时长/目标时长");
				targetLabel = (TextView) findViewById(R.id.tv_target_label);
				targetLabel.setText("目标有效步数");
				stepView.setTextColor(getResources().getColor(R.color.primary_blue));
				stepView.setText(resultData.getTargetStep() + "");
				validStepView.setText(TimeUtil.ShowTime((int) (resultData.getUserSportSeconds() * 1000L)));
				// Here the target comes in seconds, so it is scaled by 1000 before formatting.
				targetStepView.setText("/" + TimeUtil.ShowTime(resultData.getTargetSportSeconds() * 1000));
				findViewById(R.id.ll_sport_result_num).setVisibility(View.GONE);
			}
			// A heart rate of zero or less is shown as not recorded.
			if (resultData.getUserHeartRate() > 0) {
				heartRateView.setText(resultData.getUserHeartRate() + "");
			} else {
				heartRateView.setText("未记录");
			}
			// Looks up the stored level in evaluateLevels; a match shows its icon and ends
			// onCreate. A non-empty value that matches no level leaves the self-mark row visible
			// with no icon chosen.
			if (!TextUtils.isEmpty(resultData.getEvaluate())) {
				for (int i = 0; i < evaluateLevels.length; i++) {
					if (evaluateLevels[i].equals(resultData.getEvaluate())) {
						showEvaluate(i);
						return;
					}
				}
			} else {
				findViewById(R.id.self_mark_item).setVisibility(View.GONE);
			}
		}
	}

	private void initViews() {
		markstart = (CustomMarkStar) findViewById(R.id.sport_result_mark);
		markstart.setDarkImasource(R.drawable.ic_star_dark_big);
		markstart.setClickable(false);
		// Default of four stars, replaced in onCreate by the feedback value from the intent data.
		markstart.setStartNumber(4);
		feedbackView = (TextView) findViewById(R.id.tv_sport_result_feedback);
		stepView = (TextView) findViewById(R.id.tv_sport_result_step_num);
		heartRateView = (TextView) findViewById(R.id.tv_sport_result_rate);
		timeView = (TextView) findViewById(R.id.tv_sport_result_time);
		heartRateInput = (TextView) findViewById(R.id.edt_sport_result_heart_rate);
		heartRateInput.setOnClickListener(this);
		validStepView = (TextView) findViewById(R.id.num_valid_step);
		targetStepView = (TextView) findViewById(R.id.num_target_step);

		if (readonly) {
			heartRateView.setVisibility(View.VISIBLE);
			heartRateInput.setVisibility(View.GONE);
		} else {
			heartRateView.setVisibility(View.GONE);
			heartRateInput.setVisibility(View.VISIBLE);
			heartRateList = new ArrayList<>();
			// Inclusive bounds, so the list runs from 49 to 199.
			for (int i=minHeartRate;i<=maxHeartRate;i++){
				heartRateList.add(i+"");
			}
			wheelPicker = new com.ixrelor.widget.wheel.WheelPickerPopup(this);
			wheelPicker.setItems(heartRateList);
			wheelPicker.setOnWheelSelectedListener(this);
			wheelPicker.confirmButton.setText("确定");
			wheelPicker.confirmButton.setTextColor(getResources().getColor(R.color.btn_txt_color_green));
		}
		changeTitleColor(R.color.btn_txt_color_green);
		// The confirm button exists only in editable mode; it reaches submitResult through the
		// header right-button id in onClick.
		if (!readonly)
			getRightView("完成").setOnClickListener(this);

		for (int i = 0; i < 3; i++) {
			try {
				// Resolves the generated view ids by the field names rl_selfmark_i and
				// cb_selfmark_i, and getInt reads the static id value. A failed lookup is printed
				// and that index is skipped, so the lists can hold fewer than three entries.
				selfMarkViews.add(findViewById(R.id.class.getField("rl_selfmark_" + i).getInt(new R.id())));
				selfMarkChecks.add((CheckBox) findViewById(R.id.class.getField("cb_selfmark_" + i).getInt(new R.id())));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

		}

		if (!readonly)
			for (int i = 0; i < selfMarkViews.size(); i++) {
				selfMarkViews.get(i).setOnClickListener(this);
			}

	}

	/**
	 * Makes the boxes act as a single choice: only box i ends up checked and all others are
	 * cleared.
	 */
	private void checkSelfMark(int i) {
		for (int j = 0; j < selfMarkChecks.size(); j++) {
			if (j == i) {
				selfMarkChecks.get(j).setChecked(true);
			} else {
				selfMarkChecks.get(j).setChecked(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_selfmark_0:
			checkSelfMark(0);
			break;
		case R.id.rl_selfmark_1:
			checkSelfMark(1);
			break;
		case R.id.rl_selfmark_2:
			checkSelfMark(2);
			break;
		case R.id.comm_head_right_btn:
			submitResult();
			break;
		case R.id.edt_sport_result_heart_rate:
			showHeartRatePicker();
			break;
		}
	}

	private void submitResult() {
		SportSSubmitData data = new SportSSubmitData();
		data.setId(answerData.getId());
		// The field is only filled from the picker, so a non-empty value is one of the numeric
		// list entries.
		if (!TextUtils.isEmpty(heartRateInput.getText().toString())){
			data.setUserHeartRate(Integer.parseInt(heartRateInput.getText().toString()));
		}
		
		// With at most one box checked, this sets the level of the chosen box; for example, box 2
		// gives "HIGH".
		for (int i = 0; i < 3; i++) {
			if (selfMarkChecks.get(i).isChecked()) {
				data.setEvaluate(evaluateLevels[i]);
			}
		}
		// When no level was picked and no positive heart rate is set, nothing is sent and the user
		// goes straight back to the sport index.
		if (data.getEvaluate() == null && data.getUserHeartRate() <= 0){
			backTo(SportIndexActivity.class);
			return;
		}
		showLoadDialog();
		MedicalApiManager.secondSubmitSport(this, data);
	}

	/**
	 * Display-only variant: the first two boxes are hidden but keep their space, and the third box
	 * is checked and given the large icon for level r. For example, r = 1 shows the middle icon.
	 */
	private void showEvaluate(int r) {
		selfMarkChecks.get(0).setVisibility(View.INVISIBLE);
		selfMarkChecks.get(1).setVisibility(View.INVISIBLE);
		selfMarkChecks.get(2).setChecked(true);
		switch (r) {
		case 0:
			selfMarkChecks.get(2).setBackgroundResource(R.drawable.ic_selfmark_feel_eazy_large);
			break;
		case 1:
			selfMarkChecks.get(2).setBackgroundResource(R.drawable.ic_selfmark_feel_middle_large);
			break;
		case 2:
			selfMarkChecks.get(2).setBackgroundResource(R.drawable.ic_selfmark_feel_hard_large);
			break;
		}
	}

	@Override
	public void errorResult(String result, String methodName) {
		hideLoadDialog();
	}

	@Override
	public void successResult(String result, String methodName) {
		hideLoadDialog();
		// methodName carries the endpoint URL of the request, so each reply is routed by comparing
		// it with the known URLs.
		if ("http://api.sportapp.example/medical/incentive/task".equals(methodName)) {
			Type dataType = new TypeToken<TaskIncentiveData>() {
			}.getType();
			TaskIncentiveData t = GSON.fromJson(result, dataType);
			if (t != null && t.getMessage() != null) {
				String msg = t.getMessage();
                ToastUtils.show(context, msg);
            }
		} else if ("http://api.sportapp.example/medical/sports/secondSubmit".equals(methodName)) {
			// timestate 4 signals that the second submit finished; the broadcast is sent before
			// leaving so that listeners can update.
			Intent o = new Intent("timeintentaction");//更新界面状态
			o.putExtra("timestate", 4);
			sendBroadcast(o);
			backTo(SportIndexActivity.class);
		}
	}
	
	private void showHeartRatePicker() {
		// On first open the picker is preset to 120 and the field is filled at once, so closing it
		// without scrolling still records 120.
		if (StringUtils.isEmpty(heartRateInput.getText().toString())){
			wheelPicker.show(heartRateInput,-10000000);
			// The list starts at 49, so 49 + 71 = 120.
			wheelPicker.setSelection(71);//index 71 is heart rate 120
			heartRateInput.setText("120");
		}else{
			String value = heartRateInput.getText().toString();
			// Reopens at the position of the current value, found by its string in heartRateList.
			wheelPicker.show(heartRateInput,heartRateList.indexOf(value));
		}
	}

	@Override
	public void onWheelSelected(com.ixrelor.widget.wheel.WheelPickerPopup wheelPicker, String value) {
		// Called by the picker with the chosen list entry; apart from the 120 default, this is the
		// only place that sets the field.
		heartRateInput.setText(value);
	}
}
