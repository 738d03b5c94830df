/*
 * Lets the user pick a date on three wheels inside a full-screen popup and reports it as a
 * "yyyy-MM-dd" string. The wheel positions are the only store of the date: year item i stands for
 * 1900 + i, month item i is Calendar's 0-based month, and day item i is day i + 1, which getTime
 * reads back. Each finished scroll rebuilds the day list, pulls the date into the allowed range
 * through applyLimits, and reports it while the popup is showing. OK reports the date once more if
 * anything was scrolled, and cancel moves the wheels back to the default or original date. The
 * setTime2View methods set the shown date together with the limit flags and the start time.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Popup with year, month and day wheels. The chosen date is reported as "yyyy-MM-dd"; in the
 * year or year-month states the month and day become 01.
 */
public class SelectTimeView extends PopupWindow implements OnWheelScrollListener {
    /**
     * Values for viewState; setTimePickState hides wheels by them and formatted replaces the
     * hidden parts with 01.
     */
    public static final int STATE_Y = 1;
    public static final int STATE_YM = 2;
    public static final int STATE_YMD = 3;
    /**
     * Year of wheel item 0; getTime, updateDays and changeLong2View all convert between year and
     * item with it, so 1950 is item 50.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final Context context;
    public TextView mTvOk;
    public TextView mTvCancel;
    private final TextView tvClear;
    private final WheelView yearWheel, monthWheel, dayWheel;

    private OnTimeGotListener mListener;
    private ButtonClickListener btnClickLinster;
    private int viewState = STATE_YMD;
    private String value;
    /**
     * Set by every finished scroll; the OK button reports a date only when it is true.
     */
    private boolean changed = false;
    /**
     * Takes precedence over originalValue when resetTime picks the date to return to.
     */
    private String defaultString = null;
    /**
     * Stays null when the constructor gets an empty or null time.
     */
    private String originalValue = null;
    private boolean canOverNow = true;
    private boolean canBeforeNow = true;
    /**
     * Milliseconds of the earliest allowed day; 0 means there is no start limit, which is also
     * what an unreadable start string gives.
     */
    private long startTime = 0;

    public SelectTimeView(Context context) {
        this(context, null);
    }

    public SelectTimeView(Context context, String time) {
        super(context);
        this.context = context;
        // An empty string is treated like null, so the wheels start on the current time.
        if (!TextUtils.isEmpty(time)) {
            originalValue = time;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // Semi-transparent black fills the popup above the bar and wheels, which bottom gravity
        // keeps at the foot of the screen.
        root.setBackgroundColor(0x64000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        mTvCancel = button(context, "取消");
        tvClear = button(context, "清除");
        // Hidden until setClearBtn gives it a click handler.
        tvClear.setVisibility(View.GONE);
        mTvOk = button(context, "确定");
        bar.addView(mTvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvClear, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTvOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(Color.WHITE);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
        monthWheel.setAdapter(new NumericWheelAdapter(twoDigits(1, 12)));
        yearWheel.setLabel("年");
        monthWheel.setLabel("月");
        dayWheel.setLabel("日");
        for (WheelView w : new WheelView[]{yearWheel, monthWheel, dayWheel}) {
            // Turns on drawing of the year, month and day suffix beside the current item.
            w.labelAviale = true;
            w.addScrollingListener(this);
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has already received each scrolled value, so cancel sends nothing
                // itself; it only moves the wheels and value back.
                resetTime();
                if (btnClickLinster != null) {
                    btnClickLinster.onButtonCancel();
                }
                dismiss();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An OK without any scroll reports nothing to the time listener, though the button
                // listener is still told.
                if (changed && mListener != null) {
                    mListener.OnTimeGot(formatted(getTime()));
                }
                if (btnClickLinster != null) {
                    btnClickLinster.onButtonOk();
                }
                dismiss();
            }
        });
        // An unreadable original string parses to 0, so the wheels show the epoch day rather than
        // today.
        changeLong2View(originalValue != null ? changTime2Long(originalValue) : System.currentTimeMillis());
        // By default a date after today is not allowed, so an original value in the future is
        // pulled back to today here.
        setCanOverNow(false);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        return tv;
    }

    private static ArrayList<String> twoDigits(int from, int to) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /**
     * Rebuilds the day list to the length of the shown month. Calendar months are 0-based like the
     * month wheel, so month item 1 in a leap year gives 29 days, and a current day item of 30 is
     * clamped to 28, the 29th.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = dayWheel.getCurrentItem();
        dayWheel.setAdapter(new NumericWheelAdapter(twoDigits(1, max)));
        dayWheel.setCurrentItem(Math.min(day, max - 1));
    }

    /**
     * The month must be set and updateDays run before the day is set: setCurrentItem ignores an
     * index past the day list, so setting day 31 while the list held 28 days would keep the old
     * day. A year outside 1900 to 2100 is ignored the same way and the wheel keeps its previous
     * year.
     */
    private void changeLong2View(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        yearWheel.setCurrentItem(c.get(Calendar.YEAR) - MIN_YEAR);
        monthWheel.setCurrentItem(c.get(Calendar.MONTH));
        updateDays();
        dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        value = getTime();
    }

    /** The date the wheels show, "yyyy-MM-dd". */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d", MIN_YEAR + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }

    /**
     * Keeps "yyyy-" for the year state and "yyyy-MM-" for the year-month state, so "1950-07-18"
     * becomes "1950-01-01" or "1950-07-01".
     */
    private String formatted(String ymd) {
        switch (viewState) {
            case STATE_Y:
                return ymd.substring(0, 4) + "-01-01";
            case STATE_YM:
                return ymd.substring(0, 8) + "01";
            default:
                return ymd;
        }
    }

    /** Keeps the wheels inside the allowed range: not after today, not before today or the start. */
    private void applyLimits() {
        // Both sides are parsed from "yyyy-MM-dd" strings, so they are midnights and today's time
        // of day never counts.
        long shown = changTime2Long(getTime());
        Calendar today = Calendar.getInstance();
        long now = changTime2Long(String.format(Locale.US, "%04d-%02d-%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        // Only the first matching branch runs. When dates before today are barred, the floor is
        // the later of today and startTime, and a shown date after today with canOverNow false
        // goes to today before any start check.
        if (!canOverNow && shown > now) {
            changeLong2View(now);
        } else if (!canBeforeNow && shown < Math.max(now, startTime)) {
            changeLong2View(Math.max(now, startTime));
        } else if (startTime > 0 && shown < startTime) {
            changeLong2View(startTime);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // A day scroll cannot change the month length; a year or month scroll can, and must clamp
        // the day.
        if (wheel != dayWheel) {
            updateDays();
        }
        applyLimits();
        value = getTime();
        // Scrolls made while the popup is hidden, if any, update value without reporting.
        if (isShowing() && mListener != null) {
            mListener.OnTimeGot(formatted(value));
        }
        changed = true;
    }

    private void resetTime() {
        // With neither a default nor an original string the wheels are left where they are.
        String tempValue = TextUtils.isEmpty(defaultString) ? originalValue : defaultString;
        if (!TextUtils.isEmpty(tempValue)) {
            changeLong2View(changTime2Long(tempValue));
            applyLimits();
        }
    }

    /** "yyyy-MM-dd" (or that, a space and more) to milliseconds; 0 when it can't be read. */
    public long changTime2Long(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Only the text before the first space is parsed, so "1950-07-18 08:30" reads as that
            // day at local midnight.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time.trim().split(" ")[0]).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String time) {
        this.defaultString = time;
    }

    public String getValue() {
        return value;
    }

    public int getViewState() {
        return viewState;
    }

    public void setButtonListener(ButtonClickListener btnClickLinster) {
        this.btnClickLinster = btnClickLinster;
    }

    public void setOnTimeGotListener(OnTimeGotListener listener) {
        mListener = listener;
    }

    /** Whether a date before today may be chosen. */
    public void setCanBeforNow(boolean canBeforeNow) {
        // Applied at once, so a shown date that is now out of range moves immediately.
        this.canBeforeNow = canBeforeNow;
        applyLimits();
    }

    /** Whether a date after today may be chosen. */
    public void setCanOverNow(boolean canOverNow) {
        // Called with false from the constructor, which makes "not after today" the default.
        this.canOverNow = canOverNow;
        applyLimits();
    }

    public void setClearBtn(View.OnClickListener clearListener) {
        // Visible only once a listener is given; the listener alone decides what clearing does, as
        // the popup is not dismissed here.
        tvClear.setVisibility(View.VISIBLE);
        tvClear.setOnClickListener(clearListener);
    }

    /**
     * Clears every limit and the start time and does not apply limits, so any date in the wheels'
     * range is shown as given.
     */
    public void setTime2View(long time) {
        canOverNow = true;
        canBeforeNow = true;
        startTime = 0;
        changeLong2View(time);
    }

    /**
     * The string also becomes defaultString, so cancel returns to it. canBeforeNow is taken only
     * when canOverNow is true; otherwise it stays true from the reset in setTime2View.
     */
    public void setTime2View(String time, boolean canOverNow, boolean canBeforeNow) {
        defaultString = time;
        setTime2View(changTime2Long(time));
        this.canOverNow = canOverNow;
        if (canOverNow) {
            this.canBeforeNow = canBeforeNow;
        }
        applyLimits();
    }

    /** Shows ori; dates before tempTime can't be chosen. */
    public void setTime2ViewWithOriandStart(String tempTime, String ori, boolean canOverNow, boolean canBeforeNow) {
        // Limits are cleared first, and the new flags and start time are applied only after the
        // date is shown. For example, an ori earlier than tempTime makes applyLimits move the
        // wheels to tempTime.
        setTime2View(changTime2Long(ori));
        this.canOverNow = canOverNow;
        if (canOverNow) {
            this.canBeforeNow = canBeforeNow;
        }
        startTime = changTime2Long(tempTime);
        applyLimits();
    }

    public void setTime2ViewWithStart(String time, boolean canOverNow, boolean canBeforeNow) {
        // The same string is both the shown date and the earliest allowed one.
        setTime2ViewWithOriandStart(time, time, canOverNow, canBeforeNow);
    }

    /** Which wheels show: year, year and month, or the whole date. */
    public void setTimePickState(int state) {
        // Hidden wheels still hold positions; getTime reads them and formatted overwrites the
        // hidden parts.
        viewState = state;
        switch (state) {
            case STATE_Y:
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
            case STATE_YM:
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.GONE);
                break;
            case STATE_YMD:
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                break;
            default:
                throw new RuntimeException("selectTimeView.setTimePickState 参数设置错误");
        }
    }

    public void show(View parent) {
        // The keyboard can only be hidden through an Activity context; other contexts just show
        // the popup.
        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface ButtonClickListener {
        void onButtonCancel();

        void onButtonOk();
    }

    public interface OnTimeGotListener {
        void OnTimeGot(String ymd);
    }
}
