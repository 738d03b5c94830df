/*
 * Builds its layout in code: a full-screen dimmed backdrop, a Cancel/OK bar and two cyclic wheels
 * of "00" to "23" and "00" to "59" set to the current time. OK gives the listener getData and then
 * dismisses; Cancel only dismisses. initTypeData turns it into one non-cyclic wheel over
 * Const.ALARM_TYPE and sets typeMode, which changes what getData and getRemindTypeNum return.
 * initTypeData has to run before the popup is shown.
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

import com.welletix.jkyscommon.Const;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Popup of an alarm: an hour and a minute wheel ("HH:mm", starting now), or, after
 * initTypeData, one wheel of the alarm types starting on the given type. OK reports the choice.
 */
public class SelectHourMinuteView extends PopupWindow {

    public interface OnTimeGotListener {
        void OnTimeGot(String time);
    }

    private final WheelView first, second;
    /**
     * Used only by initTypeData, to choose the starting type.
     */
    private final String defaultType;
    private boolean typeMode = false;
    private OnTimeGotListener listener;

    public SelectHourMinuteView(Context context, String defaultType) {
        super(context);
        this.defaultType = defaultType;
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
        first = new WheelView(context);
        second = new WheelView(context);
        // Item indexes equal the numbers they show, so getData can format the indexes directly.
        first.setAdapter(new NumericWheelAdapter(twoDigits(23)));
        second.setAdapter(new NumericWheelAdapter(twoDigits(59)));
        first.setCyclic(true);
        second.setCyclic(true);
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY (0 to 23) and MINUTE (0 to 59) are valid indexes into these wheels.
        first.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        second.setCurrentItem(now.get(Calendar.MINUTE));
        wheels.addView(first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The full-screen height lets the backdrop cover the screen while the root's bottom
        // gravity keeps the bar and wheels at the bottom.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Transparent, so only the root's own backdrop colour shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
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
                    // The listener is told before the popup closes; without one, OK just closes
                    // it.
                    listener.OnTimeGot(getData());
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

    private static ArrayList<String> twoDigits(int max) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i <= max; i++) {
            // Two digits each, so 7 becomes "07".
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /** Turns the popup into the choice of the alarm type. */
    public void initTypeData() {
        typeMode = true;
        second.setVisibility(View.GONE);
        first.setCyclic(false);
        // The wheel gets a copy of the type list and stops at both ends.
        first.setAdapter(new NumericWheelAdapter(new ArrayList<String>(Const.ALARM_TYPE)));
        int index = Const.ALARM_TYPE.indexOf(defaultType);
        // A type not in the list, or null, starts the wheel on the first type.
        first.setCurrentItem(index < 0 ? 0 : index);
    }

    /** "HH:mm", or the alarm type's name. */
    public String getData() {
        if (typeMode) {
            // The current index points into the same list the wheel was given.
            return Const.ALARM_TYPE.get(first.getCurrentItem());
        }
        // Items 9 and 5 give "09:05".
        return String.format(Locale.US, "%02d:%02d", first.getCurrentItem(), second.getCurrentItem());
    }

    /** The position of the chosen type in the alarm types. */
    public int getRemindTypeNum() {
        // 0 in time mode, the same as the position of the first type.
        return typeMode ? first.getCurrentItem() : 0;
    }

    public void setOnTimeGotListener(OnTimeGotListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        // Placed at the bottom of the parent's window; its full-screen size covers the rest.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
