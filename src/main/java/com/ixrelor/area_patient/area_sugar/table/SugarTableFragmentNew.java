/*
 * Hosts the same date-range blood sugar table as a fragment, defaulting to the 14 days that end
 * today. startValue and endValue are set when the view is created, so refresh and refreshByTime
 * work before any pick. onButtonOk, refreshByTime and onActivityResult all lead to refresh.
 * refresh reads the local store for spans of up to 91 days and otherwise asks the server. The
 * listener converts the reply on a worker thread, stores it and reads it back, then rebuilds the
 * table on the UI thread. Each picker is preset with its row's current date before it opens.
 */
package com.ixrelor.area_patient.area_sugar.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.model.ActionBase;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.area_patient.area_sugar.GetSugarDataPOJO;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * @category 血糖表格的Fragment,提供选择起止时间的功能
 */
public class SugarTableFragmentNew extends BaseFragment implements SelectTimeView.ButtonClickListener, SelectTimeView.OnTimeGotListener{

	private int clickTime = -1;//记录点击的时间按钮：0为开始时间，1为结束时间
	
	private LinearLayout llContent,lltEndTime,lltStartTime;
	
	private SelectTimeView selectEndTimeView,selectStartTimeView;
	
	private TextView tvEndTime,tvStartTime;
	
	private SugarTableViewNew tableView;
	
	private String endTime,startTime,originTime;
	private long startValue,endValue;
	/**
	 * Sets both the start-date offset and the day count passed to the initial DAO query.
	 */
	private int defaultDay = 14;
	private List<SugarData> sugarDatas;
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_sugar_table, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		lltEndTime = (LinearLayout) view.findViewById(R.id.llt_end_time);
		lltStartTime = (LinearLayout) view.findViewById(R.id.llt_start_time);
		tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
		tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
		
		String time = dateFormat.format(System.currentTimeMillis());
		tvEndTime.setText(time);
		endTime = time;
		try {
			// endValue becomes today's local midnight in 100-second units; a parse failure leaves
			// it at 0.
			endValue = dateFormat.parse(endTime).getTime()/100000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		selectEndTimeView = new SelectTimeView(context);
		Calendar nowDate  = Calendar.getInstance();//将当前时间转化为calendar
		nowDate.add(Calendar.DAY_OF_YEAR, defaultDay*-1);//日期减去defaultDay天
		Date mDate = nowDate.getTime();
		String defaultTime = dateFormat.format(mDate);
		tvStartTime.setText(defaultTime);
		startTime = tvStartTime.getText().toString();
		try {
			startValue = dateFormat.parse(startTime).getTime()/100000;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		selectStartTimeView = new SelectTimeView(context);
		selectEndTimeView.setButtonListener(this);
		
		selectStartTimeView.setButtonListener(this);
		selectEndTimeView.setOnTimeGotListener(this);
		selectStartTimeView.setOnTimeGotListener(this);
		
		// The query runs here, but the table is first added with an empty list. The Runnable
		// posted 100 ms later swaps in a table built from sugarDatas.
		sugarDatas = SugarDataDao.getInstance(context).show(endValue*100000, defaultDay);
		tableView = new SugarTableViewNew(getActivity(), null, new ArrayList<SugarData>());
		llContent.addView(tableView);
		llContent.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				llContent.removeAllViews();
				tableView = new SugarTableViewNew(getActivity(), null, sugarDatas);
				llContent.addView(tableView);
			}
		}, 100);
		
		lltEndTime.setOnClickListener(this);
		lltStartTime.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		endTime = tvEndTime.getText().toString();//每次点击时都获取两个TextView的值
		startTime = tvStartTime.getText().toString();
		if(v == lltStartTime)
		{
			clickTime = 0;
			selectEndTimeView.dismiss();
			originTime = startTime;
			// Presetting the picker makes it open on the date already shown in the row.
			selectStartTimeView.setDefaultString(originTime);  //设置值，然后显示
			selectStartTimeView.show(v);
		}
		else if(v == lltEndTime)
		{
			originTime = endTime;
			clickTime = 1;
			selectStartTimeView.dismiss();
			selectEndTimeView.setDefaultString(originTime);
			selectEndTimeView.show(v);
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
	
	/**
	 * Uses startValue and endValue as they stand, so callers must update them first. Example: a
	 * span of 14 days is 14 × 864 = 12096 units, which is at most 78624, so the local store is
	 * used.
	 */
	public void refresh()
	{
		long defaultDate = 78624;//约91天，超过则从服务器获取
		if(startValue>endValue)//开始时间晚于结束时间时提示
		{
			Toast("开始时间必须小于结束时间");
			return;
		}
		if(endValue-startValue<=defaultDate)
		{
			// 24*60*60*1000 ms is one day, the same widening as adding 864 units before
			// multiplying.
			sugarDatas = SugarDataDao.getInstance(context).show(startValue*100000, endValue*100000+24*60*60*1000);
			if(sugarDatas!=null && sugarDatas.size()>0)
			{
				// tableView is set in onViewCreated, so this branch normally takes resetData and
				// keeps the existing view.
				if(tableView==null)
				{
					tableView = new SugarTableViewNew(context, null ,sugarDatas);
					llContent.removeAllViews();
					llContent.addView(tableView);
				}
				else{
					tableView.resetData(sugarDatas);
				}
			}
			else {
				// A null or empty result clears the table to an empty list and shows a toast.
				sugarDatas = new ArrayList<>();
				tableView.resetData(sugarDatas);
				Toast("未找到数据");
			}
		}
		else {
			showLoadDialog();
			MedicalApiManager.getInstance().getBloodSugarList(new MedicalVolleyListenerImpl(this), startValue*100000, endValue*100000+24*60*60*1000);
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
			// Catching Exception also covers anything thrown inside refresh; such errors are only
			// printed.
			startValue = dateFormat.parse(startTime).getTime()/100000;
			endValue = dateFormat.parse(endTime).getTime()/100000;
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response, String taskId, boolean isSave) {}
	
	@Override
	public void onButtonCancel() {}

	//加入异步请求
	static class MedicalVolleyListenerImpl implements MedicalVolleyListener{
		private WeakReference<SugarTableFragmentNew> fragmentWR;
		public MedicalVolleyListenerImpl(SugarTableFragmentNew fragment)
		{
			fragmentWR = new WeakReference<>(fragment);
		}
		@Override
		public void successResult(final ActionBase result, String tag) {
			if (fragmentWR!=null && fragmentWR.get()!=null) {
				final SugarTableFragmentNew fragment = fragmentWR.get();
				if (result != null) {
					// JSON conversion, the database insert and the reread run off the main thread.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The medical service answers in its own form (com.dorsafen.area_sugar.GetSugarDataPOJO);
							// this screen reads the same list in its own.
							GetSugarDataPOJO sugarPOJO = com.welletix.jkysbase.GsonUtil.getCommonGson().fromJson(com.welletix.jkysbase.GsonUtil.getCommonGson().toJson(result), GetSugarDataPOJO.class);
							
							final android.app.Activity activity = fragment.getActivity();
							// A null activity means the fragment is detached, so the thread stops
							// before touching the database.
							if (activity == null) {
								return;
							}
							SugarDataDao.getInstance(activity.getApplicationContext()).insertListBySvrId(sugarPOJO.getBloodSugarList());
							fragment.sugarDatas = SugarDataDao.getInstance(activity).show(fragment.startValue*100000, fragment.endValue*100000+24*60*60*1000);
							// View changes must run on the UI thread, so they are posted to the
							// activity.
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									fragment.hideLoadDialog();
									// An empty reread leaves the previous table in place.
									if(fragment.sugarDatas!=null && fragment.sugarDatas.size()>0)
									{
										fragment.tableView = new SugarTableViewNew(activity, null, fragment.sugarDatas);
										fragment.llContent.removeAllViews();
										fragment.llContent.addView(fragment.tableView);
									}
								}
							});
						}
					});
					// Priority 9 is within Thread's 1–10 range and above the default of 5.
					thread.setPriority(9);
					thread.start();
				}
				else {
					// A null result skips the worker thread and hides the dialog directly.
					fragment.hideLoadDialog();
				}
			}
		}

		@Override
		public void errorResult(ActionBase result, String tag) {
			if (fragmentWR!=null && fragmentWR.get()!=null) {
				SugarTableFragmentNew fragment = fragmentWR.get();
				fragment.hideLoadDialog();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses resultCode rather than requestCode; only 1000 and 1001 trigger a reload.
		switch (resultCode) {
		case 1000:
		case 1001:
			refreshByTime();
			break;
		default:
			break;
		}
	}
	/**
	 * Reparses the buffered date strings before calling refresh, and dismisses both pickers
	 * whether or not parsing succeeds.
	 */
	public void refreshByTime()//按当前起止时间刷新表格
	{
		try {
			startValue = dateFormat.parse(startTime).getTime()/100000;
			endValue = dateFormat.parse(endTime).getTime()/100000;
			refresh();
			selectEndTimeView.dismiss();
			selectStartTimeView.dismiss();
		} catch (Exception e) {
			selectEndTimeView.dismiss();
			selectStartTimeView.dismiss();
			e.printStackTrace();
		}
	}
}
