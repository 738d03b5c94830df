/*
 * Shows an hour and a minute wheel in a full-screen popup and returns the time as "HH:mm". Items
 * are two-digit numbers from 00 so an item's index equals its value, which lets the constructor
 * set positions straight from the parsed numbers and getTime format the positions back. Only OK
 * reports a time; cancel dismisses without calling the listener.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Popup with an hour and a minute wheel, starting on an "HH:mm" time; OK reports the new time.
 */
public class TimePickerWheel extends PopupWindow {

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }

    private final WheelView hour, minute;
    private OnTimeSelectedListener listener;

    public TimePickerWheel(Context context, String time) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x64000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        TextView cancel = button(context, "取消");
        TextView ok = button(context, "确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(Color.WHITE);
        hour = new WheelView(context);
        minute = new WheelView(context);
        // 24 hour items, 00 to 23, and 60 minute items, 00 to 59.
        hour.setAdapter(new NumericWheelAdapter(twoDigits(23)));
        minute.setAdapter(new NumericWheelAdapter(twoDigits(59)));
        // With cyclic wheels, out-of-range numbers wrap instead of being ignored, so "25:70" shows
        // as 01:10.
        hour.setCyclic(true);
        minute.setCyclic(true);
        wheels.addView(hour, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minute, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A null time, a part that is not a number, or a missing ":" ends up in the catch; "9"
        // still sets the hour to 09 before failing on the missing minute part, which stays at 00.
        try {
            String[] parts = time.split(":");
            hour.setCurrentItem(Integer.parseInt(parts[0].trim()));
            minute.setCurrentItem(Integer.parseInt(parts[1].trim()));
        } catch (RuntimeException e) {
            // an unreadable time leaves 00:00
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelected(getTime());
                }
                dismiss();
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        return tv;
    }

    /**
     * Indices 0 to max, zero-padded to two digits, so max 23 gives "00" to "23".
     */
    private static ArrayList<String> twoDigits(int max) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i <= max; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /** "HH:mm". */
    public String getTime() {
        // Indices are the values, so item 8 and item 5 give "08:05".
        return String.format(Locale.US, "%02d:%02d", hour.getCurrentItem(), minute.getCurrentItem());
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
