/*
 * A full-screen PopupWindow that wraps HospitalHourMinutePickerView and relays its picks as
 * "HH:mm" strings. Every finished scroll is forwarded at once to OnTimeGotListener. The OK button
 * dismisses the popup only if no OkListener is set or the OkListener approves the value. The
 * two-argument constructor adds a cancel button that reports the stored original time.
 * setTime2View loads a time with the picker's limits cleared, and the String overload reapplies
 * them 300 ms later.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyswidget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HospitalSelectHourMinuteView extends PopupWindow implements HospitalHourMinutePickerView.OnScrolledListener {
	private HospitalHourMinutePickerView mTimePickerView;
	private OkListener okListener;
	private View mContentView;
	/**
	 * This is the value the cancel button in the two-argument constructor reports.
	 */
	private String original;
	/**
	 * Becomes true after the first scroll stop. The touch handler uses it to report a time only
	 * while the wheels are untouched.
	 */
	private boolean changed = false;
	private TextView mTvCancel;
	private RelativeLayout mRltBtnContainer;
	private OnTimeGotListener mListener;
	private TextView mTvOk;
	private Context context;
	
	public HospitalSelectHourMinuteView(Context context) {
		super(context);
		this.context = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.hospital_view_hour_minute_select, null);

		mTimePickerView = (HospitalHourMinutePickerView) mContentView.findViewById(R.id.time_picker);
		// Both constructors pick the day mode and disallow times after the captured instant before
		// the buttons are wired.
		setOutsideTouchable(false);
		mTimePickerView.setOnTimeViewScrolledListener(this);
		setWindow();
		setSelectTime2Day();
		setCanOverNow(false);
		
		RelativeLayout rlt_main_layout = (RelativeLayout) mContentView.findViewById(R.id.select_hour_layout);
		rlt_main_layout.setBackgroundColor(0xff333333);
		rlt_main_layout.getBackground().setAlpha(100);
		
		iniOkbtn();
	}
	
	public HospitalSelectHourMinuteView(Context context, String original) {
		super(context);
		this.context = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.hospital_view_hour_minute_select, null);
		mTimePickerView = (HospitalHourMinutePickerView) mContentView.findViewById(R.id.time_picker);
		mTimePickerView.setOnTimeViewScrolledListener(this);
		setWindow();
		setSelectTime2Day();
		setCanOverNow(false);
		// A null original falls back to the picker's current selection, which initWheelView set to
		// the device clock time.
		if (original==null) {
			this.original = mTimePickerView.getTime();
		}
		else {
			this.original = original;
		}
		mRltBtnContainer = (RelativeLayout) mContentView.findViewById(R.id.rlt_btn_container);
		mRltBtnContainer.setVisibility(View.VISIBLE);
		mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
		// This replaces the cancel listener installed by setWindow, so here cancel reports the
		// original before dismissing.
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.OnTimeGot(HospitalSelectHourMinuteView.this.original);
				dismiss();
			}
		});
		iniOkbtn();
	}

	private void iniOkbtn() {
		mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
		// The shared color is applied only when it is nonzero.
		if (CommonDialog.importabtTextColor != 0){
			mTvOk.setTextColor(CommonDialog.importabtTextColor);
		}
		mTvOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returning false from onOkClick keeps the popup open. The first argument is
				// always null, and the second is the current "HH:mm".
				if (okListener == null || okListener.onOkClick(null,getData())) {
					dismiss();
				}
			}
		});
	}

	private void setWindow() {
		setContentView(mContentView);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(0xcc333333);
		setBackgroundDrawable(dw);
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the picker's top edge reports the current time if no scroll has
				// happened yet. It does not dismiss the popup. The handler returns true, so every
				// touch on the content is consumed.
				int height = mContentView.findViewById(R.id.time_picker).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height && !changed) {
						mListener.OnTimeGot(mTimePickerView.getTime());// 未经过滚动，直接点击空白退出
					}
				}
				return true;
			}
		});
		
		mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
		// In the one-argument constructor this listener stays, so cancel dismisses without
		// reporting anything.
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void getTime(){
		// Pushes the selection to the listener instead of returning it.
		mListener.OnTimeGot(mTimePickerView.getTime());
	}

	/**
	 * 设置当前时间是否可选
	 */
	public void setCanBeforNow(boolean canOver) {
		// The argument named canOver is forwarded as the "before now" flag.
		mTimePickerView.setCanBeforeNow(canOver);
	}

	/**
	 * 设置当前时间以后是否可选
	 * 
	 * @param canOver
	 */
	public void setCanOverNow(boolean canOver) {
		mTimePickerView.setCanOverNow(canOver);
	}

	public String getToday() {
		return mTimePickerView.getTime();
	}


	public void setOnTimeGotListener(OnTimeGotListener listener) {
		mListener = listener;
	}

	@Override
	public void OnScrolled(String time) {
		// The listener sees every intermediate pick before OK is pressed, and it must be set
		// beforehand.
		mListener.OnTimeGot(time);
		System.out.println(time);
		changed = true;
	}

	public String getData() {
		return mTimePickerView.getTime();
	}

	public void setOkListener(OkListener okLis) {
		this.okListener = okLis;
	}

	/**
	 * 显示window
	 * 
	 * @param parent
	 *            父亲View
	 */
	public void show(View parent) {
		// The keyboard is hidden only when the context is an Activity.
		if(context instanceof Activity)
			BaseCommonUtil.hideKeyBoard((Activity)context);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}


	public interface OnTimeGotListener {
		/**
		 * time格式是HH:mm
		 *
		 * @param time
		 */
		void OnTimeGot(String time);
	}

	public void setTime2View(String mDate, final boolean canOverNow, final boolean canBeforeNow) {
		mTimePickerView.setNoLimit();
		// The "HH:mm" time is shown at once, as setTime2View(long) shows its time.
		try {
			// Parsing "HH:mm" alone gives a time on the epoch date in the default zone, and
			// formatting it in the same zone yields the same HH:mm. On a parse failure, the wheels
			// keep their position, but the delayed limits still run.
			mTimePickerView.changeLong2View(new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(mDate).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mTimePickerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// setCanOverNow also forces mCanBefor true. With canOverNow false, canBeforeNow is
				// ignored. With canOverNow true, setCanBeforeNow then applies canBeforeNow and
				// resets mCanOver to true.
				mTimePickerView.setCanOverNow(canOverNow);
				if (canOverNow) {
					mTimePickerView.setCanBeforeNow(canBeforeNow);
				}
			}
		}, 300);
	}

	/**
	 * @param mDate 时间戳的毫秒数
	 */
	public void setTime2View(long mDate){
		// Unlike the String overload, the limits stay cleared afterwards.
		mTimePickerView.setNoLimit();
		mTimePickerView.changeLong2View(mDate);
	}

	public boolean ismIsSelecteDay() {
		return mTimePickerView.ismIsSelecteDay();
	}

	public void setmIsSelecteDay(boolean mIsSelecteDay) {
		mTimePickerView.setmIsSelecteDay(mIsSelecteDay);
	}

	public void setSelectTime2Day() {
		mTimePickerView.setSelectTime2Day();
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		TextView titleTV = (TextView) mContentView.findViewById(R.id.tv_title);
		titleTV.setText(title);
	}

	public OkListener getOkListener() {
		return okListener;
	}

	public void setOriginal(String time) {
		original = time;
	}

	public String getOriginal() {
		return original;
	}

	/**
	 * 设置Window背景为透黑色
	 */
	public void setBackgroundBlack() {
		// Replaces the window background that setWindow installed.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
	}
}
