/*
 * Chains two list dialogs, an exercise from DrugDataSource's exercises and then a rate from its
 * sports rates, and hands the listener the two chosen names. The exercise position is carried into
 * the rate dialog as a final parameter. Apart from the listener, no state is kept between calls.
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
 * Picks an exercise of the system settings, then how often, and tells the listener both names.
 */
public class SportDialog {
	public interface SportPickListener {
		void onSportPicked(String sport, String sportTime);
	}

	private final Context context;
	private SportPickListener listener;

	public SportDialog(Context context) {
		this.context = context;
	}

	public void setOnPickListener(SportPickListener listener) {
		this.listener = listener;
	}

	/**
	 * Exercises and rates both come as lists of Diabetes.Diet, so one helper turns either into its
	 * names in list order.
	 */
	private static String[] names(List<Diabetes.Diet> options) {
		String[] names = new String[options.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = options.get(i).getName();
		}
		return names;
	}

	public void show(View anchor) {
		final DrugDataSource source = DrugDataSource.getInstance(context);
		final String[] sports = names(source.getExercises());
		new AlertDialog.Builder(context).setTitle("运动").setItems(sports, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int sport) {
				// The rates are read only after an exercise is clicked; sports[sport] and
				// rates[rate] map the click positions back to names.
				final String[] rates = names(source.getSportsRates());
				new AlertDialog.Builder(context).setTitle("运动频率").setItems(rates,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int rate) {
								if (listener != null) {
									listener.onSportPicked(sports[sport], rates[rate]);
								}
							}
						}).show();
			}
		}).show();
	}
}
