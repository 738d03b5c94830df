/*
 * Builds a full-screen popup in code: a dimmed backdrop, a bar with cancel and OK, and three
 * wheels for day, hour and minute. The day wheel shows date strings from a list made once at
 * construction, so getTime joins the chosen day string with the hour and minute indices. startTime
 * holds the time to restore on cancel; setTime and show both refresh it. Each finished scroll, OK
 * and cancel go to the YYMMListener, when one is set.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import java.util.Date;
import java.util.Locale;

/**
 * Popup with a day wheel (the last year up to today), an hour wheel and a minute wheel. The time
 * is reported as "yyyy-MM-dd HH:mm" while scrolling, on OK and (the starting time) on cancel.
 */
public class YYMMDDHHmmWheelView extends PopupWindow implements OnWheelScrollListener {
    /**
     * Length of the day list: today and the 365 days before it.
     */
    private static final int DAYS = 366;

    public interface YYMMListener {
        void onScroll(YYMMDDHHmmWheelView wheelView, String time);

        void onOkCLick(YYMMDDHHmmWheelView wheelView, String time);

        void onCancel(YYMMDDHHmmWheelView wheelView, String time);
    }

    private final Context context;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final WheelView dayWheel, hourWheel, minuteWheel;
    private final ArrayList<String> days = new ArrayList<String>();
    private YYMMListener listener;
    private String startTime;

    public YYMMDDHHmmWheelView(Context context, String time) {
        super(context);
        this.context = context;
        Calendar c = Calendar.getInstance();
        // Counts down so the list runs oldest first and its last index, DAYS - 1, is today; each
        // day is a clone so c itself never moves.
        for (int i = DAYS - 1; i >= 0; i--) {
            Calendar d = (Calendar) c.clone();
            d.add(Calendar.DAY_OF_YEAR, -i);
            days.add(dayFormat.format(d.getTime()));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // Partly transparent black fills the screen behind the bar and wheels, which
        // Gravity.BOTTOM pushes to the bottom.
        root.setBackgroundColor(0x64000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        TextView cancel = button(context, "取消");
        TextView ok = button(context, "确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(Color.WHITE);
        dayWheel = new WheelView(context);
        hourWheel = new WheelView(context);
        minuteWheel = new WheelView(context);
        dayWheel.setAdapter(new NumericWheelAdapter(days));
        hourWheel.setAdapter(new NumericWheelAdapter(twoDigits(23)));
        minuteWheel.setAdapter(new NumericWheelAdapter(twoDigits(59)));
        // Hour and minute wrap around; the day wheel does not, so it stops at the first and last
        // dates.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        // The day wheel gets twice the width of each of the other two.
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        wheels.addView(hourWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minuteWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        for (WheelView w : new WheelView[]{dayWheel, hourWheel, minuteWheel}) {
            w.addScrollingListener(this);
        }
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkCLick(YYMMDDHHmmWheelView.this, getTime());
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels go back to startTime before the listener hears it, so cancel undoes
                // any scrolling done since show or setTime.
                setTime(startTime);
                if (listener != null) {
                    listener.onCancel(YYMMDDHHmmWheelView.this, startTime);
                }
                dismiss();
            }
        });
        // Runs last, once the wheels exist and have adapters, and also fills startTime.
        setTime(time);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        return tv;
    }

    private static ArrayList<String> twoDigits(int max) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i <= max; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /** Puts the wheels on a "yyyy-MM-dd HH:mm" time; a time outside the last year shows now. */
    public void setTime(String time) {
        Date date;
        try {
            // Any failure caught below falls back to the current time.
            date = format.parse(time);
        } catch (ParseException | NullPointerException e) {
            date = new Date();
        }
        // startTime is saved from the parsed date, even when that day is outside the list.
        startTime = format.format(date);
        int day = days.indexOf(dayFormat.format(date));
        // A date outside the last year selects today, but hour and minute below still come from
        // that date; e.g. 2020-01-01 08:15 shows today at 08:15.
        dayWheel.setCurrentItem(day < 0 ? DAYS - 1 : day);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        hourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(c.get(Calendar.MINUTE));
    }

    public String getTime() {
        // The day text comes straight from the list; hour and minute indices equal their values
        // because both lists start at 00.
        return days.get(dayWheel.getCurrentItem()) + " " + String.format(Locale.US, "%02d:%02d",
                hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
    }

    public void setYYListener(YYMMListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }
        // Saves what the wheels show now, so cancel restores the view as it was when the popup
        // opened.
        startTime = getTime();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (listener != null) {
            // Reported after any of the three wheels stops, not only the day wheel.
            listener.onScroll(this, getTime());
        }
    }
}
