/*
 * Draws a patient's blood-sugar readings as a SugarChartView inside a container, with three tabs
 * that switch the chart's type. Data arrives through updatePatientInfo. Before the fragment is
 * attached, the record is kept and drawn in onViewCreated; after that it is drawn at once.
 * showGraph builds the chart with type 0 and marks the first tab, and onClick moves the selection
 * and the type together.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.area_sugar.SugarChartView;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.Const;

import java.util.List;

public class PatientGrapFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Holds a record that arrived before attachment, for onViewCreated to draw.
	 */
	private PatientInfoPOJO patientInfo;

	private RelativeLayout chartContainer;
	private SugarChartView sugarGraphView;

	private TextView day1View;
	private TextView day3View;
	private TextView day7View;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_patient_grap, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		chartContainer = (RelativeLayout) view.findViewById(R.id.content);
		day1View = (TextView) view.findViewById(R.id.tv_1day);
		day3View = (TextView) view.findViewById(R.id.tv_3day);
		day7View = (TextView) view.findViewById(R.id.tv_7day);

		day1View.setOnClickListener(this);
		day3View.setOnClickListener(this);
		day7View.setOnClickListener(this);

		if (patientInfo != null) {
			showGraph(patientInfo);
		}

	}

	private void showGraph(PatientInfoPOJO pojo) {
		List<SugarData> data = pojo.getCbsl();
		// The chart is given 14 days of data ending at Const's current time.
		long endTime = Const.getCurrentTime();
		int dataDays = 14;
		// type 0: 1-day view
		sugarGraphView = new SugarChartView(getActivity(), null, data, endTime,
				dataDays, 0);
		sugarGraphView.setPaddingBottom(Const.dp2px(context, 20.0));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		sugarGraphView.setLayoutParams(params);
		chartContainer.addView(sugarGraphView);
		day1View.setSelected(true);

	}

	/**
	 * A null getActivity() means not yet attached, so the record is kept for onViewCreated;
	 * otherwise the chart is built right away.
	 */
	public void updatePatientInfo(PatientInfoPOJO pojo) {
		if (getActivity() == null) {
			patientInfo = pojo;
		} else {
			showGraph(pojo);
		}
	}

	@Override
	public void onClick(View v) {
		// All three tabs are cleared first so only the clicked one ends up selected; the three ids
		// map to chart types 0, 1 and 2.
		day1View.setSelected(false);
		day3View.setSelected(false);
		day7View.setSelected(false);

		switch (v.getId()) {
		case R.id.tv_1day:
			day1View.setSelected(true);
			sugarGraphView.setType(0);
			break;
		case R.id.tv_3day:
			day3View.setSelected(true);
			sugarGraphView.setType(1);
			break;
		case R.id.tv_7day:
			day7View.setSelected(true);
			sugarGraphView.setType(2);
			break;

		default:
			break;
		}
	}

}
