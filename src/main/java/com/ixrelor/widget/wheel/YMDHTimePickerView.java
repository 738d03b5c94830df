/*
 * Keeps four wheels in step as one date and hour: the year, month and hour wheels have fixed
 * ranges, while the day wheel is rebuilt for each month's length. Each finished scroll, and each
 * of setCanOverNow, setCanBeforeNow, setCanNotOver and setStartTime, runs applyLimits. It reads
 * the shown time back through getTime and changTime2Long and, if a limit is broken, moves the
 * wheels with changeLong2View. The scroll listener hears the time only after the limits are
 * applied.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month, day and hour wheels. The time is "yyyy-MM-dd HH:00"; limits keep it not after now,
 * not before now, not before a start time, or within some days after the start time.
 */
public class YMDHTimePickerView extends LinearLayout implements OnWheelScrollListener {
    /**
     * Year wheel index 0 is MIN_YEAR, so everywhere the index is year minus MIN_YEAR.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    private static final long DAY = 24L * 60 * 60 * 1000;

    public interface OnScrolledListener {
        void OnScrolled(String value);
    }

    private final WheelView year, month, day, hour;
    private OnScrolledListener listener;
    private boolean canOverNow = true;
    private boolean canBeforeNow = true;
    private long startTime = 0;
    /**
     * Number of days allowed after startTime; zero or less means no upper bound.
     */
    private int canNotOver = -1;

    public YMDHTimePickerView(Context context) {
        this(context, null);
    }

    public YMDHTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = new WheelView(context);
        month = new WheelView(context);
        day = new WheelView(context);
        hour = new WheelView(context);
        year.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
        month.setAdapter(new NumericWheelAdapter(twoDigits(1, 12)));
        hour.setAdapter(new NumericWheelAdapter(twoDigits(0, 23)));
        for (WheelView w : new WheelView[]{year, month, day, hour}) {
            w.addScrollingListener(this);
            addView(w, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // This also installs the day adapter through updateDays; until it runs the day wheel has
        // none.
        changeLong2View(System.currentTimeMillis());
    }

    private static ArrayList<String> twoDigits(int from, int to) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // Day 1 is set so the calendar cannot roll into the next month before the maximum is read;
        // e.g. February 2024 gives 29, and a selected 31st (index 30) is clamped to index 28.
        c.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = day.getCurrentItem();
        day.setAdapter(new NumericWheelAdapter(twoDigits(1, max)));
        day.setCurrentItem(Math.min(current, max - 1));
    }

    public void changeLong2View(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        year.setCurrentItem(c.get(Calendar.YEAR) - MIN_YEAR);
        month.setCurrentItem(c.get(Calendar.MONTH));
        // Year and month must be set before updateDays so the day count fits them, and the day is
        // set afterwards, because updateDays may have clamped the old index.
        updateDays();
        day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
    }

    /** "yyyy-MM-dd HH:00". */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:00", MIN_YEAR + year.getCurrentItem(),
                month.getCurrentItem() + 1, day.getCurrentItem() + 1, hour.getCurrentItem());
    }

    /** "yyyy-MM-dd", "yyyy-MM-dd HH" or "yyyy-MM-dd HH:mm" to milliseconds; 0 when it can't be read. */
    public long changTime2Long(String time) {
        if (time == null) {
            return 0;
        }
        // Longest form first: parse reads only a leading prefix, so trying "yyyy-MM-dd" first
        // would accept "2024-05-01 13:00" and lose the hour.
        String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time.trim()).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    public void setCanOverNow(boolean canOverNow) {
        this.canOverNow = canOverNow;
        applyLimits();
    }

    public void setCanBeforeNow(boolean canBeforeNow) {
        this.canBeforeNow = canBeforeNow;
        applyLimits();
    }

    /** Times more than the given number of days after the start time can't be chosen. */
    public void setCanNotOver(int days) {
        canNotOver = days;
        applyLimits();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        applyLimits();
    }

    /** Drops every limit. */
    public void setNoLimit() {
        // Only the fields are reset; the wheels stay where they are until the next applyLimits.
        canOverNow = true;
        canBeforeNow = true;
        startTime = 0;
        canNotOver = -1;
    }

    public void setHHTime(String hh) {
        // The text is taken as the hour index, e.g. "07" selects 7; a non-number throws
        // NumberFormatException.
        hour.setCurrentItem(Integer.parseInt(hh));
    }

    public void setStateY() {
        setShown(View.GONE, View.GONE, View.GONE);
    }

    public void setStateYM() {
        setShown(View.VISIBLE, View.GONE, View.GONE);
    }

    public void setStateYMD() {
        setShown(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    private void setShown(int m, int d, int h) {
        month.setVisibility(m);
        day.setVisibility(d);
        hour.setVisibility(h);
    }

    public void setOnTimeViewScrolledListener(OnScrolledListener listener) {
        this.listener = listener;
    }

    private void applyLimits() {
        long shown = changTime2Long(getTime());
        long now = System.currentTimeMillis();
        if (!canOverNow && shown > now) {
            changeLong2View(now);
        } else if (!canBeforeNow && shown < now - DAY) {
            changeLong2View(now);
        }
        // Read again because the now limits may have moved the wheels; the start limits are
        // checked last, so they win when the two conflict.
        shown = changTime2Long(getTime());
        if (startTime > 0 && shown < startTime) {
            changeLong2View(startTime);
        } else if (startTime > 0 && canNotOver > 0 && shown > startTime + canNotOver * DAY) {
            changeLong2View(startTime + canNotOver * DAY);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Days are rebuilt first so applyLimits and getTime read a day that exists in the new
        // month.
        if (wheel == year || wheel == month) {
            updateDays();
        }
        applyLimits();
        if (listener != null) {
            listener.OnScrolled(getTime());
        }
    }
}
