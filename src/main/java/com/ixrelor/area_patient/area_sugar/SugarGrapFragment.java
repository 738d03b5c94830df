/*
 * Shows a blood-sugar chart with 3-, 7- and 14-day range buttons and passes the chart's statistics
 * on to an outside listener. onViewCreated loads the records once, builds the chart in code and
 * adds it to the layout. After that, each button tap only changes the chart type, and the fragment
 * applies that type again whenever it is shown.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.Const;
import com.ixrelor.util.SugarDataUtil;

import java.util.List;

public class SugarGrapFragment extends BaseFragment implements View.OnClickListener, SugarDataUtil.OnDataChangeListener {
	private TextView tv3Day;
	private TextView tv7Day;
	private TextView tv14Day;
	private SugarChartView chartView;
	/**
	 * Chart range code, set by onClick: 1 for 3 days, 2 for 7 days and 3 for 14 days. It starts at
	 * 1 to match tv3Day being selected.
	 */
	private int dayType = 1;

	private SugarDataUtil.OnDataChangeListener dataChangeListener;

	public SugarGrapFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sugar_grap, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv3Day = (TextView) view.findViewById(R.id.tv_3day);
		tv7Day = (TextView) view.findViewById(R.id.tv_7day);
		tv14Day = (TextView) view.findViewById(R.id.tv_14day);
		tv3Day.setOnClickListener(this);
		tv7Day.setOnClickListener(this);
		tv14Day.setOnClickListener(this);
		tv3Day.setSelected(true);
		
		// 添加图表
		long endTime = Const.getCurrentTime();
		// Records are read once for 14, the widest button. The same endTime and 14 are passed to
		// the chart, which is created with type 1, the same as dayType.
		List<SugarData> data = SugarDataDao.getInstance(context).show(endTime, 14);

		chartView = new SugarChartView(getActivity(), null, data, endTime, 14, 1);
		chartView.setOnDataChangeListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		chartView.setLayoutParams(params);

		((RelativeLayout) view.findViewById(R.id.rel_content)).addView(chartView);
	}

	@Override
	public void onClick(View v) {
		// All three buttons are cleared first so that exactly one ends up selected. An unknown
		// view id leaves none selected but still applies the old dayType again.
		resetDayButtons();
		switch (v.getId()) {
		case R.id.tv_3day:
			tv3Day.setSelected(true);
			dayType = 1;
			break;
		case R.id.tv_7day:
			tv7Day.setSelected(true);
			dayType = 2;
			break;
		case R.id.tv_14day:
			tv14Day.setSelected(true);
			dayType = 3;
			break;
		default:
			break;
		}
		chartView.setType(dayType);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Applies the stored range again when the host shows this fragment after hiding it.
			chartView.setType(dayType);
		}
	}

	private void resetDayButtons() {
		tv3Day.setSelected(false);
		tv7Day.setSelected(false);
		tv14Day.setSelected(false);
	}

	public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener) {
		this.dataChangeListener = listener;
	}

	@Override
	public void OnDataChange(double highest, double lowest, int times_lower, int times_high, int times_normal,
			int times_low) {
		// Passes the chart's statistics on unchanged: the highest and lowest values and the count
		// for each band. When no listener is set, they are dropped.
		if (dataChangeListener != null)
			dataChangeListener.OnDataChange(highest, lowest, times_lower, times_high, times_normal, times_low);
	}

}
