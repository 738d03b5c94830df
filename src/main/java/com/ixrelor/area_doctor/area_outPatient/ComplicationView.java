package com.ixrelor.area_doctor.area_outPatient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.area_patient.entity.Diabetes;

/**
 * One complication row of a report being written: its name and level, and a button that removes
 * the row. A tap on the row (its click listener) lets the doctor pick again.
 */
public class ComplicationView extends LinearLayout {
	public interface ComplicationListener {
		void onComplicationRemoved(ComplicationView complicationView);
	}

	static final String[] LEVEL_NAMES = {"轻度", "中度", "重度"};

	private final TextView nameText;
	private final TextView levelText;
	private ComplicationListener listener;
	private int type;
	private int level;
	private String name;
	private String code;

	public ComplicationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		nameText = new TextView(context);
		nameText.setText("请选择并发症");
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		levelText = new TextView(context);
		addView(levelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView removeText = new TextView(context);
		removeText.setText("删除");
		removeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onComplicationRemoved(ComplicationView.this);
				}
			}
		});
		addView(removeText);
	}

	public void setListener(ComplicationListener listener) {
		this.listener = listener;
	}

	/** level: 1 to 3 (轻度, 中度, 重度). */
	public void setComplication(int type, int level, String name, String code) {
		this.type = type;
		this.level = level;
		this.name = name;
		this.code = code;
		nameText.setText(name);
		levelText.setText(levelName(level));
	}

	static String levelName(int level) {
		return level >= 1 && level <= LEVEL_NAMES.length ? LEVEL_NAMES[level - 1] : "";
	}

	/** "type,level,code": the same complication picked twice has the same key. */
	public String getComplicationKey() {
		return type + "," + level + "," + code;
	}

	public Diabetes.Complication getComplication() {
		Diabetes.Complication complication = new Diabetes.Complication();
		complication.setCode(code);
		complication.setName(name);
		complication.setType(type);
		complication.setLevel(level);
		complication.setLevelName(levelName(level));
		return complication;
	}
}
