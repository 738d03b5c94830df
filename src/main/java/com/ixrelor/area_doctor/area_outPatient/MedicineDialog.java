/*
 * Runs a chain of three list dialogs: a drug from DrugDataSource, then the times a day, then the
 * amount each time, each click opening the next dialog. The picked drug and the times are kept in
 * fields between dialogs so that the last dialog can read both, and reset clears them. The
 * listener is called once, and only when the amount dialog is clicked.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_system_option.DrugDataSource;

import java.util.List;

/**
 * Picks a drug of the system settings, then the times a day (1-4) and the amount each time (1-4),
 * and tells the listener name, times, amount, unit and code.
 */
public class MedicineDialog {
	public interface MedicinePickListener {
		void onMedicinePicked(String name, int times, int amount, String unit, String code);
	}

	/**
	 * Both count dialogs share these labels; a click at index which stands for the count which +
	 * 1, so 1 to 4.
	 */
	private static final String[] COUNTS = {"1", "2", "3", "4"};

	private final Context context;
	private MedicinePickListener listener;
	private Diabetes.Drug picked;
	private int times;

	public MedicineDialog(Context context) {
		this.context = context;
	}

	public void setOnPickListener(MedicinePickListener listener) {
		this.listener = listener;
	}

	/** Forgets the previous pick, for a new row. */
	public void reset() {
		picked = null;
		times = 0;
	}

	public void show(View anchor) {
		// The drug list is read again on each show; the anchor view is not used.
		final List<Diabetes.Drug> drugs = DrugDataSource.getInstance(context).getDrugs();
		String[] names = new String[drugs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = drugs.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle("药物").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Kept so the amount step, two dialogs later, can report this drug's name, unit
				// and code.
				picked = drugs.get(which);
				pickCount("每日次数", true);
			}
		}).show();
	}

	private void pickCount(String title, final boolean isTimes) {
		new AlertDialog.Builder(context).setTitle(title).setItems(COUNTS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isTimes) {
					// which 0 gives once a day, which 3 gives four times.
					times = which + 1;
					pickCount("每次剂量", false);
				} else if (listener != null) {
					// Unit comes before code here, while MedicineView.setDrug takes code before
					// unit.
					listener.onMedicinePicked(picked.getName(), times, which + 1, picked.getUnitname(),
							picked.getCode());
				}
			}
		}).show();
	}
}
