/*
 * Shows a patient's body measurements and whether diabetes is diagnosed, as text in views looked
 * up from the host activity. The record is stored by setPatientInfo and drawn once in
 * onActivityCreated through refreshViews; nothing redraws it afterwards.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseFragment;

public class PatientBaseInfoFragment extends BaseFragment {

	private PatientInfoPOJO patientInfo;

	private TextView heightView;
	private TextView weightView;
	private TextView bmiView;
	private TextView waistView;
	private TextView hipView;
	private TextView bpView;
	private TextView diabeteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_patient_detail_base_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		heightView = (TextView) getActivity().findViewById(R.id.height);
		weightView = (TextView) getActivity().findViewById(R.id.weight);
		bmiView = (TextView) getActivity().findViewById(R.id.bmi);
		waistView = (TextView) getActivity().findViewById(R.id.waist);
		hipView = (TextView) getActivity().findViewById(R.id.hip);
		bpView = (TextView) getActivity().findViewById(R.id.bp);
		diabeteView = (TextView) getActivity().findViewById(R.id.diabete);

		refreshViews();
	}

	private void refreshViews() {
		if (patientInfo != null) {
			Cpx cpx = patientInfo.getCpx();
			if (cpx != null) {
				heightView.setText(cpx.getHeight() + "");
				weightView.setText(cpx.getWeight() + "");
				double bmi = cpx.getBmi();
				// truncate to two decimal places
				bmi = (int) (bmi * 100) / 100.0;
				bmiView.setText(bmi + "");
				waistView.setText(cpx.getWaist() + "");
				hipView.setText(cpx.getHip() + "");
				// Printed as sbp/dbp, in that order.
				bpView.setText(cpx.getSbp() + "/" + cpx.getDbp());

				// Diagnosis status is filled only when cpx is also present, because this check
				// sits inside the cpx branch.
				Diabetes diabetes = patientInfo.getDiabetes();
				if (diabetes != null) {
					int type = diabetes.getDiabeteType();
					// Type 0 picks the undiagnosed label; any other value, positive or negative,
					// picks the diagnosed one.
					diabeteView.setText(type == 0 ? "未确诊/不清楚" : "确诊");
				}
			}
		}
	}

	public void setPatientInfo(PatientInfoPOJO pojo) {
		patientInfo = pojo;
	}
}
