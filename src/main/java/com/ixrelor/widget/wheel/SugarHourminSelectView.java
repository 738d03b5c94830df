/*
 * Supplies a two-wheel hour and minute picker built on TwoSelectView, filling the wheels from
 * shared zero-padded lists. The wheel positions are read back as a string, with "/" replaced by
 * ":". That time is checked against the current time of day whenever scrolling stops and when OK
 * is tapped. When canAfterNow is false, a later time shows a toast and moves the wheels back to
 * now; on OK this also skips the listener call and the dismissal.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.welletix.jkyswidget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SugarHourminSelectView extends TwoSelectView {

	static ArrayList<String> hours;
	static ArrayList<String> mins;

	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

	boolean canAfterNow = true;

	static {
		// Hours hold "00" to "23" and minutes "00" to "59", so each wheel index equals its numeric
		// value.
		hours = new ArrayList<String>();
		mins = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			if (i <= 23) {
				if (i < 10) {
					hours.add("0" + i);
					mins.add("0" + i);
				} else {
					hours.add(i + "");
					mins.add(i + "");
				}
			} else {
				mins.add(i + "");
			}
		}
	}

	public SugarHourminSelectView(Context context) {
		super(context, hours, mins);
	}

	public void show(View root, String defaultItem) {
		// Input not shaped like digits:digits, such as null or "7.5", is ignored and nothing is
		// shown; "7:5" shows hour 7, minute 5.
		if (defaultItem != null && defaultItem.matches("\\d{1,2}:\\d{1,2}")) {
			String[] s = defaultItem.toString().split(":");
			int hour = Integer.parseInt(s[0].trim());
			int min = Integer.parseInt(s[1].trim());

			this.show(root, hour, min);
		}

	}

	/**
	 * 是否允许选择当前时间之后的时间,默认为true
	 *
	 * @return
	 */
	public boolean isCanAfterNow() {
		return canAfterNow;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok) {
			if (dealTimeAfter(this.getCurrentItemString().replace("/", ":")))
				return;
			if (listener != null)
				listener.onClickOk(this, this.getCurrentItemString().replace("/", ":"));
			this.dismiss();
		} else if (v.getId() == R.id.tv_cancel) {
			this.dismiss();
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		super.onScrollingFinished(wheel);

		dealTimeAfter(this.getCurrentItemString().replace("/", ":"));
	}


	/**
	 * 设置是否允许选择当前时间之后的时间,默认为true
	 *
	 * @param canAfterNow
	 */
	public void setCanAfterNow(boolean canAfterNow) {
		this.canAfterNow = canAfterNow;
	}

	/**
	 * 显示view
	 *
	 * @param rootView
	 * @param mCurrentHour
	 * @param mCurrentMinute
	 */
	@Override
	public void show(View rootView, @NonNull Integer mCurrentHour, @NonNull Integer mCurrentMinute) {
		super.show(rootView, mCurrentHour, mCurrentMinute);

	}


	/**
	 * 处理是否可以超过当前时间
	 *
	 * @param time
	 */
	private boolean dealTimeAfter(String time) {
		if (!canAfterNow) {
			try {
				long updateTime = simpleDateFormat.parse(time).getTime();
				// Formatting now and parsing it back puts both times on the same day and drops the
				// seconds, so at 14:30:45 a selection of 14:31 is rejected but 14:30 passes.
				long nowTime = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
				if (updateTime > nowTime) {
					Toast.makeText(mContext, "不能超过当前时间", Toast.LENGTH_SHORT).show();
					//恢复为当前时间
					setCureentItem(simpleDateFormat.format(new Date()));

					return true;
				}
			} catch (ParseException e) {
				// On a parse failure the method falls through and returns false, so the time is
				// accepted.
				e.printStackTrace();
			}
		}
		return false;
	}

	private void setCureentItem(String hour_min) {
		if (hour_min != null && hour_min.matches("\\d{1,2}:\\d{1,2}")) {
			String[] s = hour_min.toString().split(":");
			int hour = Integer.parseInt(s[0].trim());
			int min = Integer.parseInt(s[1].trim());
			mFirstWheel.setCurrentItem(hour);
			mSecondWheel.setCurrentItem(min);
		}

	}
}
