/*
 * Runs a two-step pick. show lists the complications from DrugDataSource and holds the chosen one
 * in picked; showLevels then offers the three level names and reports type, level and code to the
 * listener. picked lives between the two dialogs, and reset clears it for a new row.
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
 * Picks a complication of the system settings, then its level (轻度, 中度, 重度), and tells the
 * listener type, level (1-3) and code.
 */
public class ComplicationDialog {
	public interface ComplicationPickListener {
		void onComplicationPicked(int type, int level, String code);
	}

	private final Context context;
	private ComplicationPickListener listener;
	private Diabetes.Complication picked;

	public ComplicationDialog(Context context) {
		this.context = context;
	}

	public void setOnPickListener(ComplicationPickListener listener) {
		this.listener = listener;
	}

	/** Forgets the previous pick, for a new row. */
	public void reset() {
		picked = null;
	}

	/**
	 * Read anew on every call, so names and lookups follow the current settings.
	 */
	private List<Diabetes.Complication> options() {
		return DrugDataSource.getInstance(context).getComplications();
	}

	/** The name of the complication with the given code, or null. */
	public String getComplicationName(String code) {
		for (Diabetes.Complication option : options()) {
			// Options without a code are skipped, the first match wins, and a code that isn't
			// found gives null.
			if (option.getCode() != null && option.getCode().equals(code)) {
				return option.getName();
			}
		}
		return null;
	}

	public void show(View anchor) {
		// Captured once, so the tapped index refers to the same list whose names were shown.
		final List<Diabetes.Complication> options = options();
		String[] names = new String[options.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = options.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle("并发症").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picked = options.get(which);
				showLevels();
			}
		}).show();
	}

	private void showLevels() {
		new AlertDialog.Builder(context).setTitle(picked.getName())
				.setItems(ComplicationView.LEVEL_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// The list index counts from 0, so the first item, 轻度, reports level 1
							// and 重度 reports level 3; with no listener set, the pick is dropped.
							listener.onComplicationPicked(picked.getType(), which + 1, picked.getCode());
						}
					}
				}).show();
	}
}
