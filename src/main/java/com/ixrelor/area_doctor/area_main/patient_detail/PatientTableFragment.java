/*
 * Shows one calendar month of a patient's sugar readings in a SugarTableView, with back and
 * forward buttons that step the month. currentYear and currentMonth track the shown month and use
 * Calendar's zero-based months. Each step filters allData by collect time into a new list, and
 * showData stores it in currentData and sets the title. onClick then pushes currentData to the
 * table. setPatientInfo must run before onViewCreated, which reads the record's reading list.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.area_sugar.SugarTableView;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.Const;
import com.ixrelor.util.SugarDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PatientTableFragment extends BaseFragment implements
		View.OnClickListener, SugarDataUtil.OnDataChangeListener {

	private PatientInfoPOJO patientInfo;

	private LinearLayout contentLayout;
	private SugarTableView sugarTableView;
	private TextView timeText;
	private ImageView lastButton;
	private ImageView nextButton;
	/**
	 * The readings last passed to showData; a month with no readings leaves it unchanged.
	 */
	private List<SugarData> currentData;
	private int currentYear;
	private int currentMonth;
	private Calendar calendar;
	private SugarDataUtil.OnDataChangeListener dataChangeListener;

	private List<SugarData> allData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The starting month comes from Const.getCurrentTime rather than Calendar's own now.
		long currentTime = Const.getCurrentTime();
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(currentTime);
		currentYear = now.get(Calendar.YEAR);
		currentMonth = now.get(Calendar.MONTH);

		calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, 0);

		return inflater.inflate(R.layout.fragment_sugar_table, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		lastButton = (ImageView) view.findViewById(R.id.img_last);
		nextButton = (ImageView) view.findViewById(R.id.img_next);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);

		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		lastButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		allData = patientInfo.getCbsl();

		// A step forward then back leaves currentMonth where it began, for example 5 to 6 to 5.
		// Each step that finds readings also sets currentData and the title; a forward step hides the
		// next button and a back step shows it again.
		showNextMonth();
		showLastMonth();

		// If the start month has no readings, one month back is tried, and if that is empty too,
		// the step forward returns to the start month. Example: start month 5 with nothing in 5 or
		// 4 goes 5, 4, 5, toasting for 4 and again for 5.
		filterCurrentMonth();
		if (currentData == null || currentData.size() == 0) {
			showLastMonth();
			if (currentData == null || currentData.size() == 0) {
				showNextMonth();
			}
		}
		// Built with the readings last stored by showData, or null if no probed month had any.
		sugarTableView = new SugarTableView(getActivity(), null, currentData,
				this);
		contentLayout.addView(sugarTableView);
	};

	public void setPatientInfo(PatientInfoPOJO pojo) {
		patientInfo = pojo;
	}

	private void filterCurrentMonth() {
		List<SugarData> datas = new ArrayList<SugarData>();
		if (allData != null) {
			for (SugarData sugarData : allData) {
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(sugarData.getCollectTime());
				// Both the month and the year are compared.
				int firthMonth = now.get(Calendar.MONTH);
				if (firthMonth == currentMonth && now.get(Calendar.YEAR) == currentYear) {
					datas.add(sugarData);
				}
			}
		}
		if (datas.size() > 0) {
			showData(datas);
		}
	}

	private void showLastMonth() {
		// Steps back one month, wrapping 0 to 11 and decrementing currentYear.
		if (currentMonth == 0) {
			currentMonth = 11;
			currentYear--;
		} else {
			currentMonth--;
		}

		List<SugarData> lastDatas = new ArrayList<SugarData>();
		if (allData != null) {
			for (SugarData sugarData : allData) {
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(sugarData.getCollectTime());
				int lastmonth = now.get(Calendar.MONTH);
				if (lastmonth == currentMonth && now.get(Calendar.YEAR) == currentYear) {
					lastDatas.add(sugarData);
				}
			}
		}
		// If readings are found, they are shown and the next button is shown again. If none are found,
		// only a toast appears, and currentMonth stays moved.
		if (lastDatas.size() > 0) {
			nextButton.setVisibility(View.VISIBLE);
			showData(lastDatas);
		} else {
			// The toast shows currentMonth plus one, so zero-based month 0 prints as 1.
			Toast("没有" + (currentMonth + 1) + "月血糖数据");
		}
	}

	private void showNextMonth() {
		// Mirror of showLastMonth: 11 wraps to 0 and increments currentYear.
		if (currentMonth == 11) {
			currentMonth = 0;
			currentYear++;
		} else {
			currentMonth++;
		}
		List<SugarData> nextDatas = new ArrayList<SugarData>();
		if (allData != null) {
			for (SugarData sugarData : allData) {
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(sugarData.getCollectTime());
				int nextmonth = now.get(Calendar.MONTH);
				if (nextmonth == currentMonth && now.get(Calendar.YEAR) == currentYear) {
					nextDatas.add(sugarData);
				}
			}
		}
		// An empty month only toasts, leaving currentData and the title as they were, as in
		// showLastMonth.
		if (nextDatas.size() > 0) {
			nextButton.setVisibility(View.INVISIBLE);
			showData(nextDatas);
		} else {
			Toast("没有" + (currentMonth + 1) + "月血糖数据");
		}

	}

	private void showData(List<SugarData> s) {
		if (s != null) {
			// Callers pass only non-empty lists, so get(0) exists; all entries share one month, so
			// the first gives the title's year and month.
			SugarData data = s.get(0);
			if (data != null) {
				timeText.setText(SugarDataUtil.getYearMonthStr(data
						.getCollectTime()));
			}
			currentData = s;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_last:
			showLastMonth();
			break;
		case R.id.img_next:
			showNextMonth();
			break;

		default:
			break;
		}
		// Pushes currentData to the table after either button, whether or not the step found
		// readings.
		sugarTableView.setData(currentData);
	}

	@Override
	public void OnDataChange(double highest, double lowest, int times_lower,
			int times_high, int times_normal, int times_low) {
		if (dataChangeListener != null) {
			dataChangeListener.OnDataChange(highest, lowest, times_lower,
					times_high, times_normal, times_low);
		}
	}
}
