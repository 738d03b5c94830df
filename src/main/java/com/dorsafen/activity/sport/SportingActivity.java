/*
 * Runs the screen of an active exercise session. It restores the session's targets, counts the
 * remaining time down in 500 ms ticks while alternating two foot images, and shows step counts
 * pushed by broadcast. Session data comes from the newest database record when no "title" extra is
 * given, and from a "detail" extra otherwise. Ending the session only broadcasts a stop request.
 * The screen then waits for "timeintentaction" broadcasts: state 2 stops the timer and shows a
 * loading dialog, and state 3 opens SportResultActivity with the saved and answer data. Without an
 * accelerometer, the step views show elapsed time in place of steps.
 */
package com.dorsafen.activity.sport;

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

import com.dorsafen.dbservice.SportDataDbService;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.tool.SensorCheck;
import com.dorsafen.tool.TimeUtil;
import com.ixrelor.base.BaseSetMainContentViewActivity;

import java.util.Timer;
import java.util.TimerTask;

//根据传递进来的数据，添加相应的运动时长等
public class SportingActivity extends BaseSetMainContentViewActivity {
	/**
	 * Created on the main thread in initViews, so ticks posted from the Timer's background thread
	 * are handled on the UI thread.
	 */
	private Handler uiHandler;
	private int stepTarget;
	private long targetTimeMillis;
	private long startTimeMillis;
	private BroadcastReceiver receiver;   
	/**
	 * Starting counts shown by initViews before the saved data replaces them.
	 */
	private int invalidStep = 0;
	private int validStep = 0;
	private long pollIntervalMillis = 900;
	/**
	 * Remaining countdown in milliseconds. showSavedData resets it to the full target, and the
	 * newest-record path then subtracts the time already spent.
	 */
	private long remainingMillis = 10000L;
	private Timer timer;
	private ImageView leftFootView;
	private ImageView rightFootView;
	private TextView stepNowView; 
	private TextView stepAllView; 
	private TextView stepTargetView;
	private TextView heartRateTargetView;
	private TextView sportTimeTargetView; 
	private TextView startButton;
	boolean isLeftFootStep = true; //更换图片的时候切换左右脚
	private TextView describeView; // 运动时长 
	private TextView walkTargetDescView; // 目标有效步数 
	
	private boolean accSensorExists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_sporting);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Step updates are ignored on devices without an accelerometer, where the step
				// views hold times.
				if (intent.getAction().equals(
						"action_medical_sporting")) {
				
					if (intent.getBooleanExtra("step", false)) {
						if(accSensorExists){
							showSteps(
									intent.getIntExtra("stepVailed", 0),
									intent.getIntExtra("stepInVailed", 0));
						}
					}
				} else if (intent.getAction().equals(
						"timeintentaction")) {
					// State 2 freezes the countdown and waits. State 3 carries the session results
					// and replaces this screen with the result page. A missing timestate defaults
					// to 1, which matches neither case.
					if(intent.getIntExtra("timestate", 1)==2){
						cancelTimer();
						showLoadDialog();
					}else if(intent.getIntExtra("timestate", 1)==3){
						if (startButtonTrue) {
							hideLoadDialog();
							openResultPage((SportingSaveData) intent
									.getSerializableExtra("savadata"),
									(SportFSubmitAnswerData) intent
											.getSerializableExtra("answerdata"));
						}
					}
				}
			}
		};
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("action_medical_sporting");
		intentfilter.addAction("timeintentaction");
		registerReceiver(receiver, intentfilter);
		initViews();
		// Assigned after initViews has scheduled the timer. The handler and receiver still see it,
		// because they run on the main thread only after onCreate returns.
		accSensorExists = SensorCheck.getInstance(this).isAccSensorExist();
		// Time-based layout: stepTargetView shows the step target, stepNowView the elapsed time
		// starting at 00:00, and stepAllView the total target time. The separate time row is
		// hidden.
		if(!accSensorExists){
			describeView = (TextView) findViewById(R.id.tv_describe_sporting);
			describeView.setText("运动时长/目标时长");
			walkTargetDescView = (TextView) findViewById(R.id.tv_walktargetdes);
			walkTargetDescView.setText("目标有效步数");
			stepTargetView.setTextColor(getResources().getColor(R.color.text_333333));
			stepTargetView.setText(""+stepTarget);
			stepNowView.setText("00:00");
			stepAllView.setText("/"+TimeUtil.ShowTime((int)targetTimeMillis));
			findViewById(R.id.rl_sporttime).setVisibility(View.GONE);
		}
		
	}

	/**
	 * The first value goes to the current-step view and the second to stepTargetView.
	 * showSavedData passes valid steps and then total steps.
	 */
	private void showSteps(int vaildStep, int inVaildStep) {
		stepNowView.setText(vaildStep+"");
		stepTargetView.setText(inVaildStep+"");
	}


	private void showFootStep(boolean isLeftFootStep) {
		if(isLeftFootStep){
		leftFootView.setImageResource(R.drawable.leftfootact);
		rightFootView.setImageResource(R.drawable.rightfoot);
		}else{
			leftFootView.setImageResource(R.drawable.leftfoot);
			rightFootView.setImageResource(R.drawable.rightfootact);
		}
	}


	/**
	 * Takes a time in milliseconds, like the other ShowTime calls in this class.
	 */
	private void showTimeTarget(int targetTime) { 
		sportTimeTargetView.setText(TimeUtil.ShowTime(targetTime));
	}


	private void initViews() {
		changeTitleColor(R.color.food_text_blue);
		findViewById(R.id.sport_head_detail).setVisibility(View.GONE);
		findViewById(R.id.sport_head_detail_act).setVisibility(View.VISIBLE);
		leftFootView = (ImageView) findViewById(R.id.iv_footleft);
		rightFootView = (ImageView) findViewById(R.id.iv_footright);
		stepNowView = (TextView) findViewById(R.id.tv_step_now);
		stepAllView = (TextView) findViewById(R.id.tv_step_all);
		stepTargetView = (TextView) findViewById(R.id.tv_sportstep_target);
		heartRateTargetView = (TextView) findViewById(R.id.tv_heartrate_target);
		sportTimeTargetView = (TextView) findViewById(R.id.tv_sporttime_target);
		startButton = (TextView) findViewById(R.id.tv_startsport);
		startButton.setOnClickListener(this);
		startButton.setText("结束");
		startButton.setTextColor(getResources().getColor(R.color.food_text_blue));
		showSteps(validStep, invalidStep);
		startButton.setBackgroundColor(getResources().getColor(R.color.white));
		// 从缓存中读取saveData
		String title = getIntent().getStringExtra("title");
		// No title extra means a resumed session, so the targets come from the newest database
		// record. remainingMillis is set after showSavedData because that call resets it to the
		// full target. E.g. a 600000 ms target with 120 s done leaves 600000 - 120000 = 480000 ms.
		if(TextUtils.isEmpty(title)){
			SportingSaveData detail = SportDataDbService.getInstance(getApplicationContext()).getNewest();
			this.targetTimeMillis = detail.getSportTargetTime();
			this.stepTarget = detail.getStepTarget();
			showSavedData(detail);
			remainingMillis = detail.getSportTargetTime()-detail.getUserSportSeconds()*1000L;
		}else{
			setTitle(title);
			// Runs while remainingMillis still holds its initial value. showSavedData then
			// overwrites both this text and the countdown with the full target.
			showTimeTarget((int) remainingMillis);
			// Get data saved
			SportingSaveData detail = (SportingSaveData) getIntent().getSerializableExtra("detail");
			this.targetTimeMillis = detail.getSportTargetTime();
			this.stepTarget = detail.getStepTarget();
			showSavedData(detail);
		}
		startTimeMillis = System.currentTimeMillis();
		uiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// With a sensor, the remaining time is counted down. Without one, stepNowView
				// shows the elapsed time, e.g. target 600000 and remaining 450000 gives 150000 ms.
				if (remainingMillis > 0) {
					if(accSensorExists){
						sportTimeTargetView.setText(TimeUtil.ShowTime((int)remainingMillis));
					}else
					stepNowView.setText(TimeUtil.ShowTime((int) (targetTimeMillis-remainingMillis)));
					
					isLeftFootStep = !isLeftFootStep;
					showFootStep(isLeftFootStep);
				} else {
					// Once the time is used up, every later tick calls finishSport again. This
					// keeps sending the stop broadcast until the timer is cancelled by a state 2
					// broadcast, the back confirmation or onDestroy.
					finishSport();
				}
				remainingMillis-=500L;
			}
		};
		timer = new Timer();
		// Ticks start at once and repeat every 500 ms. Each tick displays before decrementing on the
		// main thread, so the first display shows the full remaining time.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				uiHandler.sendMessage(new Message());
			}
		}, 0, 500L);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back icon: after confirmation, stops the countdown, asks the service to stop, and closes
		// without waiting for the result page.
		case R.id.img_back://返回键可以结束
			new AlertDialog.Builder(context, 5).setTitle("提示")
			.setMessage("您要结束此次运动吗?").setCancelable(true)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cancelTimer();
					finishSport();
					finish();
				}

			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;
		// Finish button: only sends the stop request. The timer keeps running and the page stays
		// open until the state 2 and 3 broadcasts arrive.
		case R.id.tv_startsport://结束运动
			new AlertDialog.Builder(context, 5).setTitle("提示")
			.setMessage("您要结束此次运动吗?").setCancelable(true)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishSport();

				}
			}).setNegativeButton("否",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

			break;

		default:
			break;
		}

	}

	/**
	 * The remaining time shown is the target minus the time already spent, but remainingMillis
	 * itself is set to the full target, which callers adjust afterwards where needed.
	 */
	private void showSavedData(final SportingSaveData detail) {
		setTitle(detail.getTitle());
		remainingMillis = detail.getSportTargetTime();
		sportTimeTargetView.setText(TimeUtil.ShowTime((int) (detail.getSportTargetTime()-detail.getUserSportSeconds()*1000L)));
		stepAllView.setText("/"+detail.getStepTarget());
		heartRateTargetView.setText(detail.getHeartrateTarget()+"");
		showSteps(detail.getUserValidStep(), detail.getUserStep());
	}
	/**
	 * Checked before the result page is opened on state 3. It starts as true.
	 */
	private boolean startButtonTrue = true;
	private void finishSport() {
			stopSportService();
	}
	/**
	 * Passes the data under the keys SportResultActivity reads and leaves out "readonly", so the
	 * result page opens in editable mode. This screen then finishes.
	 */
	private void openResultPage(SportingSaveData savadata,
			SportFSubmitAnswerData answerdata) {
		Intent i = new Intent(SportingActivity.this,SportResultActivity.class);
		i.putExtra("title","极轻度有氧运动");
		i.putExtra("answerdata", answerdata);
		i.putExtra("savadata", savadata);
		startActivity(i);
		finish();
	}

	private void stopSportService(){
		
		// finishSport and the back confirmation both end a session through this broadcast.
		Intent stopIntent = new Intent("stop_sport_service");
		sendBroadcast(stopIntent);
	}
	
	private void cancelTimer() {
		// The null check and reset let it run more than once, e.g. on state 2 and again from
		// onDestroy.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks before the views go away, and unregisters the receiver set up in
		// onCreate.
		cancelTimer();  //销毁Timer
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		
		super.onDestroy();
	}
	@Override
		public void onBackPressed() {
			// Same confirmation as the back icon, calling stopSportService directly.
			new AlertDialog.Builder(context, 5).setTitle("提示")
			.setMessage("您要结束此次运动吗?").setCancelable(true)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cancelTimer();
					stopSportService();
					finish();

				}

			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();

		}
}
