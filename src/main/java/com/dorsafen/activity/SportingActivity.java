/*
 * Runs a timed sport session screen: it counts down the remaining time every half second, shows
 * step counts pushed by broadcasts, and hands over to the result screen when the session's data is
 * ready. A Timer thread ticks every 500 ms, lowering remainingMillis and posting a message to a
 * main-thread Handler that redraws the time and flips the play/pause icons. A receiver listens for
 * "action_medical_sporting" step updates and "timeintentaction" state changes. State 2 stops the
 * ticks and shows a loader, and state 3 opens SportResultActivity with the saved and answer data.
 * The session is ended by broadcasting "stop_sport_service".
 */
package com.dorsafen.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.dorsafen.cache.SportingSaveCache;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.tool.SensorCheck;
import com.dorsafen.tool.TimeUtil;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SportingActivity extends BaseActivity {
	private TextView stepView;
	private TextView heartRateTargetView;
	private TextView stopButton;
	TextView timeView;
	TextView validStepView;

	private ImageView playIcon;
	private ImageView pauseIcon;

	private Timer tickTimer;
	private TextView stepTargetView;
	private TextView validLabel;
	private TextView durationLabel;
	/**
	 * Gates the switch to the result screen when a timestate 3 broadcast arrives.
	 */
	boolean resultEnabled = true;
	private BroadcastReceiver sportReceiver;
	private int stepCount = 0;
	private int stepTarget;
	private int validStepCount = 0;
	private long startTime;
	Handler tickHandler;
	
	boolean hasAccSensor;

	private long defaultTime = 900L;//默认15分种
	 long targetTime;

	/**
	 * Written by the timer thread and read by the Handler on the main thread; the initial ten
	 * seconds are replaced in initViews from the session data.
	 */
	volatile long remainingMillis = 1000*10L;//剩余时间
	boolean blinkOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.addLog(this, "page-medical-sports-doing");
		setMainContentView(R.layout.sport_statu);
		sportReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action_medical_sporting")) {
					boolean isstep = intent.getBooleanExtra("step", false);
					// Step updates are ignored on devices without the step sensor, because the
					// step fields then show times.
					if (isstep && hasAccSensor) {
						int var = intent.getIntExtra("stepVailed", 0);
						int invar = intent.getIntExtra("stepInVailed", 0);
						showSteps(var, invar);
					}
				} else if (intent.getAction().equals("timeintentaction")) {
					// timestate defaults to 1 when absent, which matches neither branch, so such
					// broadcasts are ignored.
					if (intent.getIntExtra("timestate", 1) == 2) {
						cancelTimer();
						showLoadDialog();
					} else if (intent.getIntExtra("timestate", 1) == 3) {
						if (resultEnabled) {
							hideLoadDialog();
							grantResult((SportingSaveData) intent.getSerializableExtra("savadata"),
									(SportFSubmitAnswerData) intent.getSerializableExtra("answerdata"));
						}
					}
				}
			}
		};
		// 注册监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_medical_sporting");
		filter.addAction("timeintentaction");
		registerReceiver(sportReceiver, filter);
		initViews();
		
		//check the step sensor exsits
		hasAccSensor = SensorCheck.getInstance(this).isAccSensorExist();
		if (! hasAccSensor){
			//没有计步功能
			durationLabel = (TextView) findViewById(R.id.tv_duration_label);
			durationLabel.setText("运动时长/目标时长");
			validLabel = (TextView) findViewById(R.id.tv_target_label);
			validLabel.setText("目标有效步数");
			stepView.setTextColor(getResources().getColor(R.color.primary_blue));
			// stepTarget and targetTime are set in initViews, from the intent detail or the cache.
			stepView.setText(stepTarget + "");
			validStepView.setText("00:00");
			// targetTime is in milliseconds, as remainingMillis is derived from it.
			stepTargetView.setText("/" + TimeUtil.ShowTime((int) targetTime));
			findViewById(R.id.ll_sport_result_num).setVisibility(View.GONE);
		}
	}

	private void initViews() {
		changeTitleColor(R.color.btn_txt_color_green);
		findViewById(R.id.layout_sport_ready).setVisibility(View.GONE);
		findViewById(R.id.layout_sport_running).setVisibility(View.VISIBLE);
		playIcon = (ImageView) findViewById(R.id.play_ic);
		pauseIcon = (ImageView) findViewById(R.id.pause_ic);

		validStepView = (TextView) findViewById(R.id.num_valid_step);
		stepTargetView = (TextView) findViewById(R.id.num_target_step);
		stepView = (TextView) findViewById(R.id.tv_sport_result_step_num);
		heartRateTargetView = (TextView) findViewById(R.id.tv_sport_result_rate);
		timeView = (TextView) findViewById(R.id.tv_sport_result_time);
		stopButton = (TextView) findViewById(R.id.tv_sport_stop);
		stopButton.setOnClickListener(this);
		stopButton.setText("结束");
		stopButton.setTextColor(getResources().getColor(R.color.btn_txt_color_green));

		showSteps(validStepCount, stepCount);
		stopButton.setBackgroundColor(getResources().getColor(R.color.white));

		// A title extra means a fresh start with the "detail" data; without it, the session is
		// resumed from SportingSaveCache.
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			SportingSaveCache saveCache = SportingSaveCache.getInstance(getApplicationContext());
			SportingSaveData savedData = saveCache.getSaveData();
			targetTime = savedData.getSportTargetTime();
			stepTarget = savedData.getStepTarget();
			showSavedData(savedData);
			// Overrides the value set in showSavedData so the countdown resumes; for example, a
			// 900000 ms target with 120 s already done leaves 780000 ms.
			remainingMillis = (savedData.getSportTargetTime() - savedData.getUserSportSeconds()*1000L);
		}else{
			setTitle(title);
			// Shows the initial value before showSavedData overwrites both the field and
			// remainingMillis with the full target time.
			showTime((int) remainingMillis);
			SportingSaveData data = (SportingSaveData) getIntent().getSerializableExtra("detail");
			targetTime = data.getSportTargetTime();
			stepTarget = data.getStepTarget();
			showSavedData(data);
		}


		startTime = System.currentTimeMillis();
		tickHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (remainingMillis > 0) {
					if (hasAccSensor){
						timeView.setText(TimeUtil.ShowTime((int) remainingMillis));
					}else{
						// Without the step sensor, the valid-step field shows elapsed time as
						// target minus remaining; for example, 900000 - 780000 = 120000 ms.
						validStepView.setText(TimeUtil.ShowTime((int) (targetTime - remainingMillis)));
					}
					
					// Flipped on every 500 ms tick, so the two icons swap twice per second.
					blinkOn = !blinkOn;
					updateIcons(blinkOn);
				} else {
					// Reached once remainingMillis drops to zero. The timer is not cancelled here,
					// so each later tick repeats the stop broadcast until a timestate 2 broadcast
					// or onDestroy cancels it.
					stopSport();
				}
			}

		};

		tickTimer = new Timer();
		tickTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				tickHandler.sendMessage(new Message());
				remainingMillis -= 500L;
			}
		}, 0, 500);
	}

	private void showTime(int millis) {
		timeView.setText(TimeUtil.ShowTime(millis));
	}

	private void showSteps(int valId, int stepId) {

		validStepView.setText(valId + "");
		stepView.setText(stepId + "");
	}

	/**
	 * Also resets remainingMillis to the full target time; the resume path in initViews corrects
	 * it afterwards.
	 */
	private void showSavedData(SportingSaveData data) {
		setTitle(data.getTitle());
		remainingMillis = data.getSportTargetTime();
		// The shown time subtracts the seconds already done, converted to milliseconds.
		timeView.setText(TimeUtil.ShowTime((int)(data.getSportTargetTime()-(data.getUserSportSeconds()*1000L))));
		stepTargetView.setText("/" + data.getStepTarget());
		heartRateTargetView.setText(data.getHeartrateTarget() + "");
		showSteps(data.getUserValidStep(), data.getUserStep());
	}

	/**
	 * Starts SportResultActivity without a "readonly" extra, so it opens in editable mode and
	 * reads "savadata" and "answerdata"; this screen then finishes.
	 */
	private void grantResult(SportingSaveData savedata, SportFSubmitAnswerData answerdata) {
		Intent intent = new Intent(this, SportResultActivity.class);
		intent.putExtra("title", "极轻度有氧运动");
		intent.putExtra("answerdata", answerdata);
		intent.putExtra("savadata", savedata);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The end button only asks the service to stop; the timer keeps running until a timestate
		// 2 broadcast or destruction cancels it.
		case R.id.tv_sport_stop:
			new AlertDialog.Builder(context, 5).setTitle("提示").setMessage("您要结束此次运动吗?").setCancelable(true)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							stopSport();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		// Leaving through the header back button also cancels the timer and closes this screen
		// right away.
		case R.id.comm_head_left_btn:
			new AlertDialog.Builder(context, 5).setTitle("提示").setMessage("您要结束此次运动吗?").setCancelable(true)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cancelTimer();
							stopSport();
							finish();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
			}

	}

	private void updateIcons(boolean blink) {
		if (blink) {
			playIcon.setImageResource(R.drawable.ic_btn_play_press);
			pauseIcon.setImageResource(R.drawable.ic_btn_pause_normal);
		} else {
			playIcon.setImageResource(R.drawable.ic_btn_play_normal);
			pauseIcon.setImageResource(R.drawable.ic_btn_pause_press);
		}
	}

	/**
	 * Stopping a session is left to whatever handles the "stop_sport_service" broadcast.
	 */
	final void stopSport() {
		stopService();
	}

	final void stopService() {
		Intent o = new Intent("stop_sport_service");
		sendBroadcast(o);
	}

	/**
	 * Nulling the field makes repeated calls do nothing, for example a timestate 2 broadcast
	 * followed by onDestroy.
	 */
	final void cancelTimer() {
		if (tickTimer != null) {
			tickTimer.cancel();
			tickTimer = null;
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(context, 5).setTitle("提示").setMessage("您要结束此次运动吗?").setCancelable(true)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelTimer();
						stopService();
						finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void onDestroy() {
		// Cancelled here because the timer thread would otherwise keep posting to this screen's
		// Handler after it is gone.
		cancelTimer();
		if (sportReceiver != null){
			unregisterReceiver(sportReceiver);
		}
		super.onDestroy();
	}

}
