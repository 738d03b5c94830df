/*
 * Records one blood-sugar reading entered by hand: the user types a value, picks a measuring time
 * slot from a grid and a date, then saves. Touching the value field opens the panel and picks a
 * slot from the current time in advance. Saving checks the value and stores it through
 * SugarDataDao, then loads the high and low limits from key-value settings and shows a verdict
 * dialog. It then requests a task reward and a check-in, and closes and resets the panel after
 * delays. selectedType is shared by the grid adapter, the touch handler and the save path, and -1
 * means no slot is chosen.
 */
package com.ixrelor.area_patient.area_sugar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.area_task.TaskManager;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.widget.wheel.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class SugarManualInputFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, DatePicker.OnDateSelectedListener {
	private EditText sugarEdit;
	private TextView saveButton;
	private TextView timeText;
	private TextView criticizeTitleView;
	private TextView criticizeContentView;
	private SugarFragment.InputToggleListener changeListener;
	private RelativeLayout contentLayout;
	private DatePicker datePicker;

	private RelativeLayout tipLayout;// 血糖提示面板

	/**
	 * These limits are static, so all instances share them, and each save overwrites them from the
	 * stored settings.
	 */
	public static double highBeforeEat = 7.0; // 高于此数值,显示偏高
	public static double highAfterEat = 10.0; // 高于此数值,显示偏高
	public static double lowest = 4.4; // 低于此数值,显示偏低
	private SugarDataDao sugarDao;
	private GridView typeGrid;
	private MealTypeAdapter typeAdapter;
	/**
	 * Grid position of the chosen slot, from 0 to 7, or -1 for none. It is saved as collectTiming,
	 * which is the position plus one.
	 */
	private int selectedType = -1; // 测量类型

	private Handler resultHandler;

	public SugarManualInputFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sugar_manul, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sugarDao = SugarDataDao.getInstance(context);

		sugarEdit = (EditText) view.findViewById(R.id.edt_sugar);
		saveButton = (TextView) view.findViewById(R.id.tv_save);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		contentLayout = (RelativeLayout) view.findViewById(R.id.rel_content);
		typeGrid = (GridView) view.findViewById(R.id.gv_type);
		typeAdapter = new MealTypeAdapter();
		typeGrid.setAdapter(typeAdapter);
		
		sugarEdit.setOnTouchListener(this);
		saveButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		typeGrid.setOnItemClickListener(this);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String today = formatter.format(Const.getCurrentTime());
		timeText.setText(today);
		datePicker = new DatePicker(context, today);
		datePicker.setOnDateSelectedListener(this);
	}

	public void setChangeListener(SugarFragment.InputToggleListener listener) {
		this.changeListener = listener;
	}

	/**
	 *返回小数点位数，没有小数点时返回-1
	 */
	 public int getDecimalDigits(String value){ 
	  // Counts the characters after the last dot: "12.34" gives 2 and "5." gives 0. "5" has no
	  // dot, so -1 is returned unchanged.
	  int pos = value.lastIndexOf("."); 
	  if (pos > -1) {   
		  pos = value.substring(pos + 1).length(); 
		 }
	  return pos;
	}
	
	@Override
	public void onClick(View v) {
		if (tipLayout != null) {
			tipLayout.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.tv_save:

			try {
				String timeStr = timeText.getText().toString();
				
				// Saving needs both a value and a slot. With a value but no slot, nothing happens
				// and no message appears.
				if( !sugarEdit.getText().toString().isEmpty() && selectedType != -1 ) {

					String edtSugerValueStr =sugarEdit.getText().toString();
					if( getDecimalDigits( edtSugerValueStr ) > 1 ){
						Toast("血糖值输入错误，不超过1位小数。");
						return;
					}
					
					// A value that is not a number throws here and is caught below, which shows
					// the input-error toast. Values above 40 are rejected, while 40 itself passes.
					float edtSugerValue = Float.valueOf(sugarEdit.getText().toString());
					if (edtSugerValue > 40) {
						Toast("血糖值输入错误，应不大于40。");
						return;
					}


					SugarData sugarData=new SugarData();
					sugarData.setValue(edtSugerValue);
					sugarData.setDay(timeStr);
					// The chosen date string becomes a timestamp with its hour set to 0, so
					// collectTime refers to that day rather than to the moment of saving. lclTime
					// and dataTime hold the save moment.
					long time = datePicker.toTimestamp(timeStr);
					Calendar c = Calendar.getInstance();
					c.clear();
					c.setTimeInMillis(time);
					c.set(Calendar.HOUR_OF_DAY, 0);
					sugarData.setCollectTime(c.getTimeInMillis());
					sugarData.setCollectTiming(selectedType+1);
					sugarData.setLclTime(new Date().getTime());
					sugarData.setDataTime(new Date().getTime());
					sugarData.setMac("");
					sugarDao.save(sugarData);
					Toast("保存成功");

					KeyValueDBService sugarSetper = KeyValueDBService.getInstance(context);
					String lowSugarValue = sugarSetper.findValue("sugar_lowest");
					String highBforeSugarValue = sugarSetper.findValue("sugar_highest_befor_eat");
					String highAfterSugarValue = sugarSetper.findValue("sugar_highest_after_eat");

					// A missing setting is replaced by its default and written back, so later
					// saves read it from storage. For the two high limits, the static copy in
					// SugarDataUtil is also updated.
					if (highBforeSugarValue  == null) {
						highBeforeEat = 7;
						sugarSetper.put("sugar_highest_befor_eat",String.valueOf(highBeforeEat));
						SugarDataUtil.highBef = highBeforeEat;
					} else {
						highBeforeEat = Double.valueOf(highBforeSugarValue);
					}

					if (highAfterSugarValue  == null) {
						highAfterEat = 10;
						sugarSetper.put("sugar_highest_after_eat",String.valueOf(highAfterEat));
						SugarDataUtil.highAfter = highAfterEat;
					} else {
						highAfterEat = Double.valueOf(highAfterSugarValue);
					}

					if (lowSugarValue  == null) {
						lowest = 4.4;
						sugarSetper.put("sugar_lowest", String.valueOf(lowest));
					} else {
						lowest = Double.valueOf(lowSugarValue);
					}

					double highLine = highAfterEat;
					// Positions 1, 3 and 5 are the fasting, before-lunch and before-dinner slots,
					// and they are judged against the before-meal limit. All other slots use the
					// after-meal limit.
					if (selectedType == 1 || selectedType == 3 || selectedType == 5) {
						highLine = highBeforeEat;
					}
					// The checks run in this order: high first, then 3.9 or below, then below the
					// low limit. With the defaults, 8.0 in slot 1 is above 7.0 and counts as high,
					// while 8.0 in slot 2 is under 10.0 and counts as normal. 3.9 counts as
					// hypoglycemia and 4.2 as low.
					if ( sugarData.getValue() > highLine) {
						showCriticizeDialog("血糖偏高", "您本次血糖高于目标范围，请注意加强血糖检测和对饮食的控制，按时用药。如有出现身体不适，请及时就医。");
					} else if (sugarData.getValue() <= 3.9) {
						showCriticizeDialog("低血糖", "您已经发生了低血糖，请立刻进食。如果有明显的不适，请及时就医。");
					} else if (sugarData.getValue() < lowest) {
						showCriticizeDialog("血糖偏低", "您本次血糖低于目标范围，可能会发生低血糖，请加强血糖检测。如果出现头晕乏力、出冷汗的现象，请立刻进食。");
					} else {
						showCriticizeDialog("血糖正常", "血糖控制得很好，请继续保持~");
					}
					TaskManager.getInstance(context).requestTask(this, 8); // 任务奖励
					
					List<SugarData> sugarDatas =sugarDao.getAll();
					CheckinManager.getInstance(context).checkin(this,sugarDatas,"");
					
					afterSave();
				}
			} catch (Exception e) {
				Toast("血糖值输入有误,请重新输入");
			}

			// 提示血糖值为空
			if (sugarEdit.getText().toString().length() == 0) {
				Toast("血糖值为空,请重新输入");
			}

			break;
		case R.id.tv_time: // 选择日期
			datePicker.show(sugarEdit);
			break;
		case R.id.tv_i_know:
			tipLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void showCriticizeDialog(String title, String showMsg) {
		// The dialog is shown before its window content is replaced with the custom layout. It
		// cannot be cancelled and closes only through the tv_i_know button.
		final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
		myDialog.show();
		myDialog.setCancelable(false);
		// 窗口内容
		myDialog.getWindow().setContentView(R.layout.dialog_sugar_criticize);
		criticizeTitleView = (TextView) myDialog.getWindow().findViewById(R.id.tv_sugar_criticize);
		criticizeContentView = (TextView) myDialog.getWindow().findViewById(R.id.tv_sugar_criticize_content);

		criticizeTitleView.setText(title);
		criticizeContentView.setText(showMsg);
		myDialog.getWindow().findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

	}

	public void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);

		if (response instanceof TaskRewardPOJO) {
			TaskRewardPOJO data = (TaskRewardPOJO) response;
			// Only a successful reward with code 2000 shows the task tip and sends message 0 to
			// the result handler, if one is set.
			if (data.isResultSuccess() && data.getCode() == 2000) {
				showTaskTip("血糖填写任务完成");
				if (resultHandler != null) {
					resultHandler.sendEmptyMessage(0);
				}
			}

		}else if (response instanceof UpdateSugarPOJO)
		{
			UpdateSugarPOJO data = (UpdateSugarPOJO) response;
			if (data.isResultSuccess())
			{
				// A successful sugar update stores the returned svrCbsl value through the DAO.
				sugarDao.updateSvrCbsl(data.getSvrCbsl());
			}
		}
	}

	/**
	 * 操作完后的逻辑
	 */
	private void afterSave() {
		// The keyboard is hidden first. After 200 ms the listener hears that the panel closed, and
		// after 1000 ms the content is hidden and the form is reset. Both runnables are posted on
		// sugarEdit.
		hideKeyBoard();
		sugarEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeListener.setInputOpen(false);
			}
		}, 200);
		sugarEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLayout.setVisibility(View.INVISIBLE);
				resetInput();
			}
		}, 1000);
	}

	public void setContentVisibility(int visibility) {
		contentLayout.setVisibility(visibility);
	}

	/**
	 * 重置输入框
	 */
	private void resetInput() {
		sugarEdit.setText("");
		// Setting the slot back to -1 lets the next touch on the field pick a slot from the time
		// again, and the redraw turns every label gray.
		selectedType = -1;
		typeGrid.requestFocus();
		typeGrid.setFocusableInTouchMode(true);
		typeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDateSelected(String time) {
		timeText.setText(time);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedType = position;
		typeAdapter.notifyDataSetChanged();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event on the field opens the panel. A slot is picked from the current time
		// only when none is set, so a slot the user chose is kept. Returning false lets the
		// EditText still handle the touch for focus and the keyboard.
		changeListener.setInputOpen(true);
		contentLayout.setVisibility(View.VISIBLE);
		if (selectedType < 0) {
			selectedType = SugarDataUtil.getSugarDataType(Const.getCurrentTime());
			typeAdapter.notifyDataSetChanged();
		}
		return false;
	}

	class MealTypeAdapter extends BaseAdapter {
		/**
		 * Eight slot labels. A position in this array is the selectedType value, which is saved as
		 * the position plus one.
		 */
		String[] mealTypes = { "凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前" };
		/**
		 * The colors are resolved when the adapter is built in onViewCreated, which needs the
		 * fragment to be attached so it can reach its resources.
		 */
		int blueColor = getResources().getColor(R.color.blue);
		int grayColor = getResources().getColor(R.color.text_gray);

		public MealTypeAdapter() {
		}

		@Override
		public int getCount() {
			return mealTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return mealTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;

			if (convertView == null) {
				textView = new TextView(context);
				convertView = textView;
				convertView.setTag(textView);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(0, dp2px(5), 0, dp2px(5));
				textView.setBackgroundResource(R.drawable.corner_btn_white);
			} else {
				textView = (TextView) convertView.getTag();
			}
			// Only the label at selectedType is blue. When selectedType is -1, every label is
			// gray.
			if (position == selectedType) {
				textView.setTextColor(blueColor);
			} else {
				textView.setTextColor(grayColor);
			}
			textView.setText(mealTypes[position]);
			return convertView;
		}

	}
}
