/*
 * Lays out a horizontal row of three equally weighted texts (drug, times a day, amount) and a
 * remove text. setDrug stores the values and fills the texts. getDrug builds a new Diabetes.Drug
 * from the stored fields, so the row reads back what was last set. Removal is only reported to the
 * listener; the row does not detach itself.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.area_patient.entity.Diabetes;

/**
 * One drug row of a report being written: the drug, times a day and amount, and a button that
 * removes the row. A tap on the row lets the doctor pick again.
 */
public class MedicineView extends LinearLayout {
	public interface MedicineListener {
		void onMedicineRemoved(MedicineView medicineView);
	}

	private final TextView nameText;
	private final TextView timesText;
	private final TextView amountText;
	private MedicineListener listener;
	private String name;
	private int times;
	private int amount;
	private String code;
	private String unit;

	public MedicineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		nameText = new TextView(context);
		nameText.setText("请选择药物");
		// Width 0 with weight 1 splits the space the remove text leaves evenly among the three
		// texts.
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		timesText = new TextView(context);
		addView(timesText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		amountText = new TextView(context);
		addView(amountText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView removeText = new TextView(context);
		removeText.setText("删除");
		removeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMedicineRemoved(MedicineView.this);
				}
			}
		});
		addView(removeText);
	}

	public void setListener(MedicineListener listener) {
		this.listener = listener;
	}

	public void setDrug(String name, int times, int amount, String code, String unit) {
		this.name = name;
		this.times = times;
		this.amount = amount;
		this.code = code;
		this.unit = unit;
		nameText.setText(name);
		// E.g. times 3, amount 2 and unit "mg" show "每日3次" and "每次2mg".
		timesText.setText("每日" + times + "次");
		amountText.setText("每次" + amount + unit);
	}

	/**
	 * Null until setDrug has been called.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Before setDrug the fields are null and 0, and they go into the Drug as they are.
	 */
	public Diabetes.Drug getDrug() {
		Diabetes.Drug drug = new Diabetes.Drug();
		drug.setCode(code);
		drug.setName(name);
		drug.setUnit(unit);
		drug.setTimes(times);
		drug.setAmount(amount);
		return drug;
	}
}
