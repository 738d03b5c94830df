/*
 * Screen for creating or editing a repeating reminder: the user picks a time, a reminder type and
 * weekdays, and saving builds an Alarm that is stored locally and sent to the server through
 * MineAPI. The server reply arrives in onResponse, which copies the returned id back and only then
 * calls setAlarm to schedule the on-device MyAlarm and close the screen. Weekday choices are kept
 * in two parallel forms, the selectDay map used for saving and the mDaysOfWeek bit mask used for
 * scheduling, and clickDay keeps both in step with the checkmark icons.
 */
package com.ixrelor.area_patient.area_mine.alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysinterface.model.resp.pt.AlarmPOJO;
import com.welletix.jkyslog.LogController;
import com.ixrelor.area_patient.area_mine.MineAPI;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskListener;
import com.welletix.area_patient.entity.Alarm;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.AlarmDBService;
import com.ixrelor.widget.wheel.SelectHourMinuteView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import com.welletix.area_patient.area_mine.alarm.MyAlarm;

@SuppressLint("UseSparseArrays")
public class AddRemindActivity extends BaseSetMainContentViewActivity implements SelectHourMinuteView.OnTimeGotListener{
	public static final int SYSTEM_ALARM_REQUEST_CODE = 0;
	private TextView mTvRemindTime,mTvRemindType;
	private ImageView mImgRemindTime,mImgRemindType;
	private LinearLayout mTvMonday,mTvTuesday,mTvWednesday,mTvThursday,mTvFriday,mTvSaturday,mTvSunday,mTvEveryday;
	private SelectHourMinuteView selectTimeView;
	private SelectHourMinuteView selectTypeView;
	/**
	 * Maps a weekday layout view id to its day code, "1" to "7" for Monday to Sunday or "*" for
	 * every day; save is refused while it is empty.
	 */
	private Map<Integer,String> selectDay;
	/**
	 * Lookup table built in initView that maps in three directions: layout id (as a string) to day
	 * code, day code to layout id, and Chinese weekday label to day code.
	 */
	private Map<String,String> allDayMap;
	private ImageView as_monday_select_iv,as_tuesday_select_iv,as_wednesday_select_iv,as_thursday_select_iv,as_friday_select_iv,as_saturday_select_iv,as_sunday_select_iv,as_everyday_select_iv;
	private TextView right;
	/**
	 * Records which picker was opened last, so OnTimeGot, shared by both pickers, knows which text
	 * view receives the result.
	 */
	private boolean isTime = true;
	private AlarmDBService alarmDBService;
	/**
	 * True when editing an existing alarm (an alarm_id extra was passed); it chooses update versus
	 * insert both locally and in setAlarm.
	 */
	private boolean updated = false;

	private MyAlarm malarm = null;
	private int mId;
	/**
	 * Weekday bit mask used for scheduling; clickDay maps day code 1 (Monday) to bit 0 through
	 * code 7 (Sunday) to bit 6, and every day is 127, all seven bits set.
	 */
	private MyAlarm.DaysOfWeek mDaysOfWeek;
	private String isBaocun;
	/**
	 * Entity that is saved to AlarmDBService and sent to the server; it is created lazily on the
	 * first save when adding a new alarm.
	 */
	private Alarm alarm;

	private Uri pickedUri;

	/**
	 * Set when an edited alarm's type comes from Const.SYSTEM_ADDMEAL_ALARM_TYPE; on save the
	 * stored type is then kept instead of being looked up from the type text.
	 */
	private boolean isSystemClock = false;
	/**
	 * Main-thread handler used only to re-enable the save button after a short delay.
	 */
	private Handler handler = new Handler();

	/**
	 * Reads the alarm_id extra, where -1 means a new alarm, then builds the views and fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的提醒");

		right = getRightView("保存");
		right.setOnClickListener(this);
		Intent intent = getIntent();
		mId = intent.getIntExtra("alarm_id", -1);
		try {
			isBaocun = intent.getStringExtra("isbaocun");
		} catch (Exception e) {
		}
		alarmDBService = AlarmDBService.getInstance(context);
		setMainContentView(R.layout.activity_add_remind);
		selectDay = new HashMap<>();
		allDayMap = new HashMap<>();
		// initView must run first because initData writes into the views and checkmarks that
		// initView looks up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-mywarn-edit");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Loads the alarm being edited, or starts an empty one with no days selected, and restores the
	 * time, type and weekday selection shown on screen.
	 */
	private void initData(){
		MyAlarm mAlarm;
		if(mId==-1){
			mAlarm = new MyAlarm();
			mDaysOfWeek = new MyAlarm.DaysOfWeek(0);
			updated = false;
		}else{

			mAlarm = MyAlarms.getAlarm(getContentResolver(), mId);
			mDaysOfWeek = mAlarm.daysOfWeek;
			alarm = new Alarm();
			alarm.setId(mAlarm.alarmId);
			updated = true;
			pickedUri = mAlarm.alert;
		}
		malarm = mAlarm;

		pickedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

		mAlarm.alert = pickedUri;

		// astarttime holds the time and the type label joined by one space (see setAlarm), so
		// "08:30 测量血糖" restores "08:30" and "测量血糖".
		if(updated){
			mTvRemindTime.setText(mAlarm.astarttime.split(" ")[0]);
			mTvRemindType.setText(mAlarm.astarttime.split(" ")[1]);


			// Types strictly between 0 and the size of Const.ALARM_TYPE are ordinary; system
			// add-meal types hide the type arrow and are kept as they are on save; any other value
			// falls back to type 0.
			if(malarm.type<Const.ALARM_TYPE.size() && malarm.type>0){

				mTvRemindType.setClickable(true);
				mImgRemindType.setClickable(true);
				isSystemClock = false;

			}else if(Const.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(malarm.type)){

				mTvRemindType.setClickable(true);
				mImgRemindType.setClickable(true);
				isSystemClock = true;
				mImgRemindType.setVisibility(View.GONE);

			}else {
				malarm.type = 0;
				mTvRemindType.setClickable(true);
				mImgRemindType.setClickable(true);
				isSystemClock = false;
			}


			// aendtime is a comma-separated list of repeat labels; each one is matched against
			// Const.REPEAT_MAP to restore the selectDay entry and the checkmark for that day.
			String[] sWeek = mAlarm.aendtime.split(",");
			if (sWeek != null) {
				for (String s: sWeek) {
					if(s!=null && !s.equals("")){
						if(s.equals(Const.REPEAT_MAP.get("1"))){
							selectDay.put(R.id.tv_monday_layout, "1");
							as_monday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("2"))){
							selectDay.put(R.id.tv_tuesday_layout, "2");
							as_tuesday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("3"))){
							selectDay.put(R.id.tv_wednesday_layout, "3");
							as_wednesday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("4"))){
							selectDay.put(R.id.tv_thursday_layout, "4");
							as_thursday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("5"))){
							selectDay.put(R.id.tv_friday_layout, "5");
							as_friday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("6"))){
							selectDay.put(R.id.tv_saturday_layout, "6");
							as_saturday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("*"))){
							selectDay.put(R.id.tv_everyday_layout, "*");
							as_everyday_select_iv.setVisibility(View.VISIBLE);
						}else if(s.equals(Const.REPEAT_MAP.get("7"))){
							selectDay.put(R.id.tv_sunday_layout, "7");
							as_sunday_select_iv.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the views, builds the day lookup table and creates the time and type pickers, then
	 * shows each picker's initial value in its text view.
	 */
	private void initView(){
		mTvRemindTime = (TextView) findViewById(R.id.tv_remind_time);
		mTvRemindType = (TextView) findViewById(R.id.tv_remind_type);
		mTvMonday = (LinearLayout) findViewById(R.id.tv_monday_layout);
		mTvTuesday = (LinearLayout) findViewById(R.id.tv_tuesday_layout);
		mTvWednesday = (LinearLayout) findViewById(R.id.tv_wednesday_layout);
		mTvThursday = (LinearLayout) findViewById(R.id.tv_thursday_layout);
		mTvFriday = (LinearLayout) findViewById(R.id.tv_friday_layout);
		mTvSaturday = (LinearLayout) findViewById(R.id.tv_saturday_layout);
		mTvSunday = (LinearLayout) findViewById(R.id.tv_sunday_layout);
		mTvEveryday = (LinearLayout) findViewById(R.id.tv_everyday_layout);
		mImgRemindTime = (ImageView) findViewById(R.id.img_remind_time);
		mImgRemindType = (ImageView) findViewById(R.id.img_remind_type);

		as_monday_select_iv = (ImageView) findViewById(R.id.mondy_select_iv);
		as_tuesday_select_iv = (ImageView) findViewById(R.id.tuesday_select_iv);
		as_wednesday_select_iv = (ImageView) findViewById(R.id.wednesday_select_iv);
		as_thursday_select_iv = (ImageView) findViewById(R.id.thursday_select_iv);
		as_friday_select_iv = (ImageView) findViewById(R.id.friday_select_iv);
		as_saturday_select_iv = (ImageView) findViewById(R.id.saturday_select_iv);
		as_sunday_select_iv = (ImageView) findViewById(R.id.sunday_select_iv);
		as_everyday_select_iv = (ImageView) findViewById(R.id.everyday_select_iv);

		allDayMap.put(""+R.id.tv_monday_layout, "1");
		allDayMap.put(""+R.id.tv_tuesday_layout, "2");
		allDayMap.put(""+R.id.tv_wednesday_layout, "3");
		allDayMap.put(""+R.id.tv_thursday_layout, "4");
		allDayMap.put(""+R.id.tv_friday_layout, "5");
		allDayMap.put(""+R.id.tv_saturday_layout, "6");
		allDayMap.put(""+R.id.tv_sunday_layout, "7");
		allDayMap.put(""+R.id.tv_everyday_layout, "*");
		allDayMap.put("1", ""+R.id.tv_monday_layout);
		allDayMap.put("2", ""+R.id.tv_tuesday_layout);
		allDayMap.put("3", ""+R.id.tv_wednesday_layout);
		allDayMap.put("4", ""+R.id.tv_thursday_layout);
		allDayMap.put("5", ""+R.id.tv_friday_layout);
		allDayMap.put("6", ""+R.id.tv_saturday_layout);
		allDayMap.put("7", ""+R.id.tv_sunday_layout);
		allDayMap.put("*", ""+R.id.tv_everyday_layout);
		allDayMap.put("周日", "7");
		allDayMap.put("周一", "1");
		allDayMap.put("周二", "2");
		allDayMap.put("周三", "3");
		allDayMap.put("周四", "4");
		allDayMap.put("周五", "5");
		allDayMap.put("周六", "6");
		allDayMap.put("每天", "*");



		// Both pickers report back to this activity; the type picker starts on "测量血糖" and is
		// filled with type entries by initTypeData.
		selectTimeView=new SelectHourMinuteView(this, null);
		selectTimeView.setOnTimeGotListener(this);
		selectTypeView = new SelectHourMinuteView(this, "测量血糖");

		selectTypeView.setOnTimeGotListener(this);
		selectTypeView.initTypeData();
		mTvRemindTime.setText(selectTimeView.getData());
		mTvRemindType.setText(selectTypeView.getData());
		mTvMonday.setOnClickListener(this);
		mTvTuesday.setOnClickListener(this);
		mTvWednesday.setOnClickListener(this);
		mTvThursday.setOnClickListener(this);
		mTvFriday.setOnClickListener(this);
		mTvSaturday.setOnClickListener(this);
		mTvSunday.setOnClickListener(this);
		mTvEveryday.setOnClickListener(this);
		mImgRemindTime.setOnClickListener(this);
		mImgRemindType.setOnClickListener(this);

	}



	/**
	 * Schedules the local alarm from the saved Alarm and the on-screen values; it is called only
	 * from onResponse, after the server has returned the id.
	 */
	private void setAlarm(){

		// The time text is "H:mm", so "07:45" gives hour 7 and minute 45; the Calendar keeps
		// today's date at that time.
		String[] ti = mTvRemindTime.getText().toString().split(":");
		Calendar c_s = Calendar.getInstance();
		int h = Integer.valueOf(ti[0]);
		int m = Integer.valueOf(ti[1]);

		c_s.set(Calendar.HOUR_OF_DAY, h);
		c_s.set(Calendar.MINUTE, m);

		malarm.hour = h;
		malarm.minutes = m;


		if (pickedUri==null) {
			pickedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		}
		malarm.alert = pickedUri;


		malarm.enabled = true;                 //是否启用
		malarm.silent = false;                     //是否静默
		malarm.memberid = String.valueOf(BaseCommonUtil.getUid());
		malarm.aendtime = alarm.getRate();             //周1～周七

		malarm.alarmId = alarm.getId();

		// Joined with a single space so that initData can split it back into time and type.
		malarm.astarttime = mTvRemindTime.getText().toString()+" "+mTvRemindType.getText().toString();

		malarm.daysOfWeek = mDaysOfWeek;
		malarm.type = alarm.getType();

		c_s.getTime();

		malarm.time = c_s.getTimeInMillis();

		if (updated) {
			MyAlarms.setAlarm(this, malarm);
		}else {
			MyAlarms.addAlarm(this, malarm);
		}
		Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles the save button, the weekday rows, and the time and type pickers.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==com.welletix.sociallib.R.id.btn_right_tv){

			// Blocks the save button for 100 ms so that a double tap does not send the save twice.
			right.setClickable(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					right.setClickable(true);
				}
			},100);

			if (selectDay.isEmpty()) {
				Toast("添加失败，请先选择重复方式后重试。");
				return;
			}
			try {
				if(alarm == null){
					alarm = new Alarm();
				}
				alarm.setRate(selectDay);

				alarm.setOneTime(mTvRemindTime.getText().toString());
				// A system alarm keeps its stored type; otherwise the type is the position of the
				// shown label in Const.ALARM_TYPE.
				alarm.setType(isSystemClock?malarm.type:Const.ALARM_TYPE.indexOf(mTvRemindType.getText().toString()));

				// A new alarm also requests the first-reminder task reward; its id is set to -1
				// after the local insert before it is sent to the server.
				if(updated){
					alarmDBService.update(alarm);
				}else {
					TaskAPI.getInstance(context).getTaskReward(new TaskListener(this, "首次设置提醒"), "alarm/first");
					alarmDBService.put(alarm);
					alarm.setId(-1);
				}
				alarm.setAlarmStatus(1);
				MineAPI.getInstance(context).editAlarm(this, alarm);
				// The dialog stays up until onResponse hides it, or until the catch block below
				// hides it if building the request throws.
				showLoadDialog();

			} catch (Exception e) {
				hideLoadDialog();
				Toast("添加失败，请检查设置后重试。");
				e.printStackTrace();
			}
		}else if (  v.getId()==R.id.tv_monday_layout
				|| v.getId()==R.id.tv_tuesday_layout
				|| v.getId()==R.id.tv_wednesday_layout
				|| v.getId()==R.id.tv_thursday_layout
				|| v.getId()==R.id.tv_friday_layout
				|| v.getId()==R.id.tv_sunday_layout
				|| v.getId()==R.id.tv_everyday_layout
				|| v.getId()==R.id.tv_saturday_layout) {

			clickDay(v);

		} else if (v.getId() == R.id.img_remind_time || v.getId() == R.id.tv_remind_time) {
			// isTime is set here, before the picker returns a value, so that OnTimeGot writes to
			// the right text view.
			selectTimeView.show(mTvMonday);
			isTime = true;
		} else if (v.getId() == R.id.img_remind_type || v.getId() == R.id.tv_remind_type) {
			isTime = false;
			selectTypeView.show(mTvMonday);
		}
	}


	/**
	 * 点击星期时
	 * @param v
	 */
	private void clickDay(View v){
		// Toggles one weekday row; a null selectedId means the row is not yet selected.
		String selectedId = selectDay.get(v.getId());
		if(malarm ==null){
			malarm = new MyAlarm();
		}
		if (selectedId==null) {
			if (v.getId()==R.id.tv_everyday_layout) {
				setEverydaySelected(v);
			}else{
				as_everyday_select_iv.setVisibility(View.GONE);
				selectDay.put(v.getId(), allDayMap.get(""+v.getId()));
				//如果设置星期一到星期7，则取消每天的选中状态
				if (selectDay.remove(mTvEveryday.getId()) != null) {
					// A non-null result from remove means every day had been selected with mask
					// 127, so the mask is cleared before the single chosen day is set.
					mDaysOfWeek = new MyAlarm.DaysOfWeek(0);
				}
				int d;
				try {
					d = Integer.valueOf(allDayMap.get(""+v.getId()));
				} catch (NumberFormatException e) {
					d = 7;
					e.printStackTrace();
				}
				// Turns a day code into a bit index, for example Wednesday "3" becomes 2 and
				// Sunday "7" becomes 6.
				if(d == 0){
					d = 7;
				}else{
					d = d - 1;
				}
				mDaysOfWeek.set(d, true);
				v.setFocusable(true);

				v.requestFocus();
				getImageViewByClickView(v).setVisibility(View.VISIBLE);
			}

		}else {
			if("*".equals(allDayMap.get(""+v.getId()))){
				// Deselecting "every day" clears the whole mask that setEverydaySelected built.
				mDaysOfWeek = new MyAlarm.DaysOfWeek(0);
			}else{
				// Clears the bit for the day code minus one, the same mapping used when selecting.
				mDaysOfWeek.set(Integer.valueOf(allDayMap.get(""+v.getId())) - 1, false);
			}
			selectDay.remove(v.getId());
			v.setFocusable(false);
			getImageViewByClickView(v).setVisibility(View.GONE);
		}

		// Selecting all seven days one by one collapses them into the single every-day entry; for
		// example, with Monday to Saturday chosen, tapping Sunday gives seven entries and switches
		// to "*" with mask 127.
		if (selectDay.values().size()==7) {
			setEverydaySelected(mTvEveryday);
		}

	}

	/**
	 * Returns the checkmark icon for a weekday row; an unknown id falls back to the every-day
	 * icon.
	 */
	private ImageView getImageViewByClickView(View view){
		ImageView imgView;
		switch (view.getId()) {
			case R.id.tv_monday_layout:
				imgView = as_monday_select_iv;
				break;
			case R.id.tv_tuesday_layout:
				imgView = as_tuesday_select_iv;
				break;
			case R.id.tv_wednesday_layout:
				imgView = as_wednesday_select_iv;
				break;
			case R.id.tv_thursday_layout:
				imgView = as_thursday_select_iv;
				break;
			case R.id.tv_friday_layout:
				imgView = as_friday_select_iv;
				break;
			case R.id.tv_saturday_layout:
				imgView = as_saturday_select_iv;
				break;
			case R.id.tv_sunday_layout:
				imgView = as_sunday_select_iv;
				break;
			case R.id.tv_everyday_layout:
				imgView = as_everyday_select_iv;
				break;
			default:
				imgView = as_everyday_select_iv;
				break;
		}
		return imgView;
	}

	/**
	 * 选择每天
	 * @param v
	 */
	private void setEverydaySelected(View v) {
		// Replaces the selection with one entry for the given view, which callers pass as the
		// every-day row, sets all seven mask bits and hides the individual day checkmarks.
		selectDay = new HashMap<Integer, String>();
		mDaysOfWeek = new MyAlarm.DaysOfWeek(127);
		selectDay.put(v.getId(), allDayMap.get(""+v.getId()));
		as_everyday_select_iv.setVisibility(View.VISIBLE);
		as_monday_select_iv.setVisibility(View.GONE);
		as_tuesday_select_iv.setVisibility(View.GONE);
		as_wednesday_select_iv.setVisibility(View.GONE);
		as_thursday_select_iv.setVisibility(View.GONE);
		as_friday_select_iv.setVisibility(View.GONE);
		as_saturday_select_iv.setVisibility(View.GONE);
		as_sunday_select_iv.setVisibility(View.GONE);
	}

	private int getRemindTypeNum(){
		return selectTypeView.getRemindTypeNum();
	}

	/**
	 * Shared callback for both pickers; isTime decides whether the value is a time or a type
	 * label.
	 */
	@Override
	public void OnTimeGot(String time) {
		if (isTime) {
			mTvRemindTime.setText(time);
		}else {
			mTvRemindType.setText(time);
		}
	}

	/**
	 * Always hides the loading dialog and logs the reply; only an AlarmPOJO reply finishes the
	 * save.
	 */
	@Override
	public void onResponse(Object response,String url,boolean isTimingRefresh) {
		super.onResponse( response, url, isTimingRefresh);
		hideLoadDialog();
		String logStr = GSON.toJson(response);
		JkysLog.e("alarm",logStr);
		if (response instanceof AlarmPOJO ) {
			AlarmPOJO ap = (AlarmPOJO)response;
			alarm.setId(ap.getId());
			// If a local record already exists under the server id, it is reloaded and written
			// back before the device alarm is scheduled.
			if (alarmDBService.find(alarm.getId())!=null) {
				alarm = alarmDBService.find(alarm.getId());
				alarmDBService.update(alarm);
			}
			// Scheduling happens only after the server id has been stored, because setAlarm copies
			// alarm.getId() into the MyAlarm.
			setAlarm();
			finish();
		}
	}

}
