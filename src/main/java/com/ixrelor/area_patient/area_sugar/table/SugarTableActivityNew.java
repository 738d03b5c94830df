/*
 * Shows a table of blood sugar records between a start date and an end date that the user picks
 * with two wheel pickers, defaulting to the 30 days that end today. Tapping a date row sets
 * clickTime and opens that row's picker. OnTimeGot buffers the picked string, and onButtonOk
 * writes it to the row, turns both dates into 100-second units and reloads. Spans of up to 91 days
 * are read from SugarDataDao; longer spans go through MedicalApiManager, and the nested listener
 * stores the reply locally before reading it back. A reload with rows replaces the table view
 * inside llContent.
 */
package com.ixrelor.area_patient.area_sugar.table;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyslog.LogController;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.area_patient.area_sugar.GetSugarDataPOJO;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * @category 血糖表格的Activity,提供选择起止时间的功能
 */
public class SugarTableActivityNew extends BaseSetMainContentViewActivity implements SelectTimeView.ButtonClickListener, SelectTimeView.OnTimeGotListener{

	/**
	 * -1 means no row has been tapped yet; OnTimeGot and onButtonOk treat any value other than 0,
	 * including -1, as the end date.
	 */
	private int clickTime = -1;//记录点击的时间按钮：0为开始时间，1为结束时间
	
	private LinearLayout llContent,lltEndTime,lltStartTime;
	
	private SelectTimeView selectEndTimeView,selectStartTimeView;
	
	private TextView tvEndTime,tvStartTime;
	
	private SugarTableViewNew tableView;
	
	/**
	 * startTime and endTime hold "yyyy-MM-dd" strings. Each click refills them from the text
	 * views, then the picker callback overwrites the active one before OK.
	 */
	private String endTime,startTime,originTime;
	/**
	 * Epoch milliseconds divided by 100000, so one unit is 100 seconds and one day is 864 units.
	 * They are multiplied back by 100000 for the DAO and API calls.
	 */
	private long startValue,endValue;
	private List<SugarData> sugarDatas;
	
	/**
	 * The same pattern formats the rows and parses them back, so row text always round-trips
	 * through parse.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_sugar_table);
		
		setTitle("血糖记录");
		
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		lltEndTime = (LinearLayout) findViewById(R.id.llt_end_time);
		lltStartTime = (LinearLayout) findViewById(R.id.llt_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		
		String time = dateFormat.format(System.currentTimeMillis());
		tvEndTime.setText(time);
		
		selectEndTimeView = new SelectTimeView(this);
		selectEndTimeView.setButtonListener(this);
		
		// The default start is 30 days before now, matching the 30 passed to the initial DAO query
		// below.
		Calendar nowDate  = Calendar.getInstance();//将当前时间转化为calendar
		nowDate.add(Calendar.DAY_OF_YEAR, -30);//日期减去30天
		Date mDate = nowDate.getTime();
		String defaultTime = dateFormat.format(mDate);
		tvStartTime.setText(defaultTime);
		
		selectStartTimeView = new SelectTimeView(this);
		selectEndTimeView.setButtonListener(this);
		
		selectStartTimeView.setButtonListener(this);
		selectEndTimeView.setOnTimeGotListener(this);
		selectStartTimeView.setOnTimeGotListener(this);
		
		sugarDatas = SugarDataDao.getInstance(context).show(System.currentTimeMillis(), 30);
		tableView = new SugarTableViewNew(context, null, sugarDatas);
		llContent.addView(tableView);
		
		lltEndTime.setOnClickListener(this);
		lltStartTime.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		endTime = tvEndTime.getText().toString();//每次点击时都获取两个TextView的值
		startTime = tvStartTime.getText().toString();
		// Views are matched by identity against the two row layouts; any other view only reaches
		// super.onClick.
		if(v == lltStartTime)
		{
			clickTime = 0;
			// Dismissing the other picker first keeps at most one picker open.
			selectEndTimeView.dismiss();
			selectStartTimeView.show(v);
			originTime = startTime;
		}
		else if(v == lltEndTime)
		{
			originTime = endTime;
			clickTime = 1;
			selectEndTimeView.show(v);
			selectStartTimeView.dismiss();
		}
	}
	
	//选择器回调的时间，按当前点击的按钮存为开始或结束时间
	@Override
	public void OnTimeGot(String time) {
		if(clickTime == 0)
		{
			startTime = time;
		}
		else
		{
			endTime = time;
		}
	}
	
	@Override
	public void onButtonOk() {
		try {
			if(clickTime == 0)
			{
				tvStartTime.setText(startTime);
			}
			else
			{
				tvEndTime.setText(endTime);
			}
			// Both dates parse to local midnight. For a 30-day span, endValue - startValue is 30 ×
			// 864 = 25920 units.
			startValue = dateFormat.parse(startTime).getTime()/100000;
			endValue = dateFormat.parse(endTime).getTime()/100000;
			// 78624 is exactly 91 × 864, so a span of exactly 91 days still uses local data.
			long defaultDate = 78624;//约91天，超过则从服务器获取
			if(startValue>endValue)//开始时间晚于结束时间时提示
			{
				Toast("开始时间必须小于结束时间");
				return;
			}
			if(endValue-startValue<=defaultDate)
			{
				// Adding 864 units (one day) to the end makes the upper bound the midnight after
				// the end date, so records on that date are included.
				sugarDatas = SugarDataDao.getInstance(context).show(startValue*100000, (endValue+864)*100000);
				// An empty result leaves the table area empty.
				llContent.removeAllViews();
				if(sugarDatas!=null && sugarDatas.size()>0)
				{
					tableView = new SugarTableViewNew(context, null ,sugarDatas);
					llContent.addView(tableView);
				}
			}
			else {
				// The dialog is hidden by the listener's successResult or errorResult.
				showLoadDialog();
				MedicalApiManager.getInstance().getBloodSugarList(new MedicalVolleyListenerImpl(this), startValue*100000, (endValue+864)*100000);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response, String taskId, boolean isSave) {}
	
	@Override
	public void onButtonCancel() {}

	//加入异步请求
	static class	 MedicalVolleyListenerImpl implements MedicalVolleyListener{
		/**
		 * A weak reference lets a finished activity be collected while the request is pending; the
		 * callbacks then do nothing.
		 */
		private WeakReference<SugarTableActivityNew> activityWR;
		public MedicalVolleyListenerImpl(SugarTableActivityNew activity)
		{
			activityWR = new WeakReference<SugarTableActivityNew>(activity);
		}
		@Override
		public void successResult(ActionBase result, String tag) {
			if (activityWR!=null && activityWR.get()!=null) {
				SugarTableActivityNew activityNew = activityWR.get();
				activityNew.hideLoadDialog();
				// A null result only hides the dialog and leaves the table unchanged.
				if (result != null) {
					GetSugarDataPOJO sugarPOJO = (GetSugarDataPOJO)result;
					
					// The server list is stored first, and the same range is then reread from the
					// local store, so the table shows local and fetched rows together.
					SugarDataDao.getInstance(activityNew.getApplicationContext()).insertListBySvrId(sugarPOJO.getBloodSugarList());
					activityNew.sugarDatas = SugarDataDao.getInstance(activityNew.getApplicationContext()).show(activityNew.startValue*100000, (activityNew.endValue+864)*100000);
					activityNew.llContent.removeAllViews();
					if(activityNew.sugarDatas!=null && activityNew.sugarDatas.size()>0)
					{
						activityNew.tableView = new SugarTableViewNew(activityNew.getApplicationContext(), null, activityNew.sugarDatas);
						activityNew.llContent.addView(activityNew.tableView);
					}
				}
			}
		}

		@Override
		public void errorResult(ActionBase result, String tag) {
			if (activityWR!=null && activityWR.get()!=null) {
				SugarTableActivityNew activtiyNew = activityWR.get();
				activtiyNew.hideLoadDialog();
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Logs the "page-table" key each time the screen resumes.
		LogController.insertLog("page-table");
	};

	protected void onPause() {
		super.onPause();
	};
	
}
