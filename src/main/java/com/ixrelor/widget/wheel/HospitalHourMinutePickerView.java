/*
 * A two-wheel hour and minute picker built on the shared time-picker layout, with its third wheel
 * hidden. Both wheels are cyclic and start at the device clock's hour and minute. When either
 * wheel stops scrolling, the selection is sent to the OnScrolledListener as an "HH:mm" string.
 * changeLong2View jumps both wheels to a millisecond timestamp and reports the result the same
 * way. The listener is called without a null check, so it must be set before any scroll or
 * changeLong2View call.
 */
package com.ixrelor.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welletix.jkyswidget.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HospitalHourMinutePickerView extends LinearLayout implements OnWheelScrollListener {

	private WheelView mWvFirst, mWvSecond;
	private View mContentView;
	private SimpleDateFormat mFormat, mSimpleDateFormat;
	private long mStartTime;
	private Calendar mCalendar;
	private int diff;
	
	private OnScrolledListener mListener;
	private boolean mCanBefor = true, mCanOver = true , mIsSelecteDay = false;
	private boolean mCanFirstScroll = false, mCanSecondScrool = false, mResetDay = true;

	
	/**
	 * Hour entries run from "00" to "23" and minute entries from "00" to "59". A wheel index
	 * therefore equals its numeric value, which changeLong2View and getTime rely on.
	 */
	ArrayList<String> hours = new ArrayList<String>();
	ArrayList<String> minutes = new ArrayList<String>();

	public void changeLong2View(long calendar){
		setState(0);
		
		SimpleDateFormat temp = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String datetime = temp.format(calendar);
		// The fixed positions split "09:05" into "09" (0-2) and "05" (3-5). parseInt turns these
		// into 9 and 5, which are used directly as wheel indexes.
		String hour = datetime.substring(0,2);
		String minute = datetime.substring(3,5);
		
		mWvFirst.setCurrentItem(Integer.parseInt(hour),false);
		mWvSecond.setCurrentItem(Integer.parseInt(minute),false);

		mListener.OnScrolled(hour + ":" + minute);
	}

	/**
	 * 构造方法，初始化view
	 * 
	 * @param context
	 * @param attrs
	 */
	public HospitalHourMinutePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentView = LayoutInflater.from(context).inflate(R.layout.view_time_picker, this);
		mWvFirst = (WheelView) mContentView.findViewById(R.id.wv_first);
		mWvFirst.labelAviale = true;
		mWvSecond = (WheelView) mContentView.findViewById(R.id.wv_second);
		mWvSecond.labelAviale = true;
		// Only the hour and minute wheels are used.
		mContentView.findViewById(R.id.wv_third).setVisibility(View.GONE);

		initWheelView();
		mWvFirst.addScrollingListener(this);
		mWvSecond.addScrollingListener(this);
	}

	/**
	 * With mCanBefor false, i = 30 and diff = 0, a minute item of 20 returns true. When both flags
	 * are true, the result is always true.
	 */
	private boolean SecondWheelNeedScroll(int i) {
		if (!mCanBefor && mWvSecond.getCurrentItem()<i-diff) {
			return true;
		}
		if (!mCanOver && mWvSecond.getCurrentItem()>i-diff) {
			return true;
		}
		if (mCanBefor && mCanOver) {
			return true;
		}
		return false;
	}


	/**
	 * Months are 1-based here (case 2 is February). Leap rule examples: 1900 gives 28 because it
	 * is divisible by 100 but not by 400, and 2000 gives 29. The second switch sets 30 for months
	 * 4, 6, 9 and 11.
	 */
	private int getWheelDay(int year, int month) {
		int resault = 31;
		switch (month) {
		case 2:
			if (year % 4 == 0 && (year % 100 != 0 | year % 400 == 0)) {
				resault = 29;
			} else {
				resault = 28;
			}
			break;

		default:
			break;
		}
		switch (month) {
		case 4:
		case 6:
		case 9:
		case 11:
			resault = 30;
			break;

		default:
			break;
		}

		return resault;
	}

	@SuppressLint("SimpleDateFormat")
	private void initWheelView() {
		mCalendar = Calendar.getInstance();
		mFormat = new SimpleDateFormat("HH",Locale.getDefault());
		mSimpleDateFormat = new SimpleDateFormat("mm",Locale.getDefault());
		
		// One loop fills both lists. Values under 10 are zero-padded, and only the first 24 values
		// go into hours.
		for (int i=0;i<60;i++) {
			String value = ""+i;
			if (i<10) {
				value = "0"+i;
			}
			if (i<24) {
				hours.add(value);
			}
			minutes.add(value);
		}
		
		Date d = new Date();
		mWvFirst.setAdapter(new NumericWheelAdapter(hours));
		mWvSecond.setAdapter(new NumericWheelAdapter(minutes));
		mWvFirst.setCyclic(true);
		mWvSecond.setCyclic(true);
		// The "HH" pattern gives 0-23, which matches the hour list index.
		mWvFirst.setCurrentItem(Integer.valueOf(mFormat.format(d)));
		mWvSecond.setCurrentItem(Integer.valueOf(mSimpleDateFormat.format(d)));
		mWvFirst.setLabel("时");
		mWvSecond.setLabel("分");
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Fires for either wheel, so each stop reports the combined time.
		mListener.OnScrolled(getTime());
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
		setState(0);
	}

	/**
	 * 当前时间是否可选
	 */
	public void setCanBeforeNow(boolean canbefor) {
		// mCalendar was captured once in initWheelView, so this records the instant the view was
		// built, not the current time. The call also resets mCanOver to true.
		mStartTime = mCalendar.getTimeInMillis();
		mCanBefor = canbefor;
		mCanOver = true;
		
	}
	public void setCanOverStartTime(boolean canOver) {
		mCanBefor = canOver;
	}
	/**
	 * 可选择以后的时间
	 * @param canover
	 */
	public void setCanOverNow(boolean canover) {
		mStartTime = mCalendar.getTimeInMillis();
		mCanOver = canover;
		mCanBefor = true;
	}

	/**
	 * Clears both directional limits and mResetDay. setTime2View calls this before moving the
	 * wheels.
	 */
	public void setNoLimit() {

		mCanBefor = true;
		mCanOver = true;
		mResetDay = false;
	}

	public void setStartTime(long ms) {
		mStartTime = ms;
	}

	/**
	 * The local diff shadows the field. Results are truncated, not rounded: 5,400,000 ms gives
	 * "1小时", and 90,000,000 ms gives 25 hours, which becomes "1天1小时". A negative span returns "".
	 */
	public String timeDiff(long start, long now) {
		long diff = now - start;
		long hours = diff / (3600 * 1000);
		if (diff<0) {
			return "";
		}
		if (hours<1) {
			diff = diff/(60*1000);
			return diff+"分钟";
		}
		else if(hours<24){
			return hours+"小时";
		}
		else{
			int days = (int)(hours/24);
			int th = (int) (hours - (days*24));
			return days+"天"+th+"小时";
		}
	}

	public interface OnScrolledListener {
		/**
		 * 当滚动停止后的回调
		 */
		void OnScrolled(String time);
	}

	/**
	 * 设置滚动监听器
	 * @param listener
	 */
	public void setOnTimeViewScrolledListener(OnScrolledListener listener) {
		mListener = listener;
	}

	/**
	 * State 0 enables only the first flag, 1 enables only the second, and 2 or 3 clears both. Any
	 * other value leaves both flags unchanged.
	 */
	private void setState(int state) {
		switch (state) {
		case 0:
			mCanFirstScroll = true;
			mCanSecondScrool = false;
			break;
		case 1:
			mCanFirstScroll = false;
			mCanSecondScrool = true;
			break;
		case 2:
		case 3:
			mCanFirstScroll = false;
			mCanSecondScrool = false;
		}
	}

	/**
	 * 获取当前选中的时间
	 * @return
	 */
	public String getTime() {
		// Items 8 and 30 yield "08:30".
		return hours.get(mWvFirst.getCurrentItem())+":"+minutes.get(mWvSecond.getCurrentItem());
	}

	/**
	 * 选择时间为天
	 */
	public void setSelectTime2Day() {
		mIsSelecteDay = true;
		// Weight 1 with full size lets the hour wheel take the free horizontal space.
		LinearLayout.LayoutParams fLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		mWvFirst.setLayoutParams(fLayoutParams);
		mFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		mWvFirst.setLabel("时");
		mWvSecond.setLabel("分");
	}

	public boolean ismIsSelecteDay() {
		return mIsSelecteDay;
	}

	public void setmIsSelecteDay(boolean mIsSelecteDay) {
		this.mIsSelecteDay = mIsSelecteDay;
	}
}
