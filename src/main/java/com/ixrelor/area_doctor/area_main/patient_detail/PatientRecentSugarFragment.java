/*
 * Hosts a table and a chart of a patient's recent sugar readings as child fragments stacked in one
 * container. Two image buttons toggle which one is visible. onViewCreated creates both children,
 * and showFragments hands each the record, adds both and shows the chart first. A record that
 * arrives before attachment is held until onViewCreated.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseFragment;

public class PatientRecentSugarFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout switchLayout;

	private PatientInfoPOJO patientInfo;

	private PatientTableFragment tableFragment;
	private PatientGrapFragment graphFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_patient_detail_recent_sugar, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		switchLayout = (LinearLayout) view.findViewById(R.id.ll_switch);
		view.findViewById(R.id.img_table).setOnClickListener(this);
		view.findViewById(R.id.img_graph).setOnClickListener(this);

		tableFragment = new PatientTableFragment();
		graphFragment = new PatientGrapFragment();

		// A record set before the view existed is shown now that both children exist.
		if (patientInfo != null) {
			showFragments(patientInfo);
		}
	}

	public void updatePatientInfo(PatientInfoPOJO pojo) {
		if (getActivity() == null) {
			patientInfo = pojo;
		} else {
			showFragments(pojo);
		}
	}

	private void showFragments(PatientInfoPOJO pojo) {

		// The table gets its record before the transaction commits, since its onViewCreated reads
		// it; the chart, not yet attached here, takes the store-for-later path of
		// updatePatientInfo.
		tableFragment.setPatientInfo(pojo);
		graphFragment.updatePatientInfo(pojo);
		getChildFragmentManager().beginTransaction()
				.add(R.id.fragment_content, tableFragment)
				.add(R.id.fragment_content, graphFragment).hide(tableFragment)
				.show(graphFragment).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_table:
			// The switch row's selected state marks table mode; graph mode clears it.
			switchLayout.setSelected(true);
			getChildFragmentManager().beginTransaction().hide(graphFragment)
					.show(tableFragment).commit();
			break;
		case R.id.img_graph:
			switchLayout.setSelected(false);
			getChildFragmentManager().beginTransaction().hide(tableFragment)
					.show(graphFragment).commit();
			break;

		default:
			break;
		}
	}
}
