/*
 * Shows a patient's diabetes history as text: diagnosis date, family history, treatment,
 * complications and symptoms. The caller stores a record with setPatientInfo. onActivityCreated
 * then looks up the text views and fills them once through refreshViews. Integer codes become
 * fixed labels through two switch helpers, and list entries are joined one per line.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PatientBaseHealthFragment extends BaseFragment {

	/**
	 * Set only by setPatientInfo; while it is null, refreshViews leaves every view as inflated.
	 */
	private PatientInfoPOJO patientInfo;

	private TextView timeView;
	private TextView familyHistoryView;
	private TextView treatmentView;
	private TextView complicationView;
	private TextView symptomView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_patient_detail_base_health,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up in the host activity, not in this fragment's own view, so these ids
		// must resolve there by the time the activity is created.
		timeView = (TextView) getActivity().findViewById(R.id.time);
		familyHistoryView = (TextView) getActivity().findViewById(
				R.id.family_history);
		treatmentView = (TextView) getActivity().findViewById(R.id.treatment);
		complicationView = (TextView) getActivity()
				.findViewById(R.id.complication);
		symptomView = (TextView) getActivity().findViewById(R.id.symptom);
		refreshViews();
	}

	private void refreshViews() {
		if (patientInfo != null) {
			Diabetes diabetes = patientInfo.getDiabetes();
			if (diabetes != null) {
				long milliseconds = diabetes.getDiagnosisTime();
				SimpleDateFormat sf = new SimpleDateFormat("yy/MM/dd");
				int type = diabetes.getDiabeteType();
				String time;
				// Type 0 shows a fixed label in place of the date, whatever diagnosisTime holds;
				// any other type formats the epoch milliseconds as two-digit year, month and day,
				// separated by slashes, in the default time zone.
				if (type == 0) {
					time = "无";
				} else {
					time = sf.format(new Date(milliseconds));
				}
				timeView.setText(time);

				int familyHistory = diabetes.getFamilyHistory();
				familyHistoryView.setText(familyHistoryText(familyHistory));
				int treatment = diabetes.getTreatment();
				treatmentView.setText(treatmentText(treatment));

				List<Diabetes.Complication> complication = diabetes.getComplication();
				StringBuffer strCom = new StringBuffer();
				// Names are joined with a newline between entries and none after the last; an
				// empty list gives an empty string.
				for (Diabetes.Complication com : complication) {
					strCom.append(com.getName());
					if (complication.indexOf(com) < complication.size() - 1) {
						strCom.append("\n");
					}
				}
				complicationView.setText(strCom.toString());

				List<Diabetes.Symptom> symptom = diabetes.getSymptom();
				StringBuffer strSym = new StringBuffer();
				for (Diabetes.Symptom sym : symptom) {
					strSym.append(sym.getSymName());
					if (symptom.indexOf(sym) < symptom.size() - 1) {
						strSym.append("\n");
					}
				}
				symptomView.setText(strSym.toString());
			}
		}
	}

	/**
	 * Maps codes 0, 1 and 2 to fixed labels; any other value returns an empty string.
	 */
	private String familyHistoryText(int familyHistory) {
		String history = "";
		switch (familyHistory) {
		case 0:
			history = "无";
			break;
		case 1:
			history = "直系亲属有";
			break;
		case 2:
			history = "非直系亲属有";
			break;

		default:
			break;
		}
		return history;
	}

	/**
	 * Same pattern as familyHistoryText, for codes 0 to 3; other values return an empty string.
	 */
	private String treatmentText(int treatment) {
		String history = "";
		switch (treatment) {
		case 0:
			history = "无";
			break;
		case 1:
			history = "药物";
			break;
		case 2:
			history = "胰岛素";
			break;
		case 3:
			history = "胰岛素+药物";
			break;

		default:
			break;
		}
		return history;
	}

	/**
	 * Only stores the record; the views are filled from it in onActivityCreated, so calling this
	 * later changes nothing on screen.
	 */
	public void setPatientInfo(PatientInfoPOJO pojo) {
		patientInfo = pojo;
	}
}
