package com.ixrelor.widget.wheel;

import android.content.Context;
import android.widget.TextView;

/**
 * A date popup ("yyyy-MM-dd") that tells its listener each date scrolled to; confirmButton is
 * its OK button.
 */
public class DatePickerWindow extends SelectTimeView {
    public final TextView confirmButton;

    public DatePickerWindow(Context context, String date) {
        super(context, date);
        confirmButton = mTvOk;
    }

    public void setOnDateSelectedListener(final OnDateSelectedListener listener) {
        setOnTimeGotListener(new OnTimeGotListener() {
            @Override
            public void OnTimeGot(String ymd) {
                listener.onDateSelected(ymd);
            }
        });
    }

    /** Shows the date; whether later and earlier dates than today may be chosen. */
    public void initDate(String date, boolean canOverNow, boolean canBeforeNow) {
        setTime2View(date, canOverNow, canBeforeNow);
    }

    public void setSelectedDate(String date) {
        setDefaultString(date);
    }

    /** "yyyy-MM-dd" to milliseconds, 0 when it can't be read. */
    public long parseDate(String date) {
        return changTime2Long(date);
    }
}
