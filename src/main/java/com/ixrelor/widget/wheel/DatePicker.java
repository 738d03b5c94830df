/*
 * Adds to the date popup a callback that gets the date only when OK is tapped, along with shorter
 * names for setting and parsing dates. The OK callback reads getTime at the moment of the tap.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;

/**
 * A date popup ("yyyy-MM-dd"): the selected-listener hears each date scrolled to, the
 * picked-listener the date confirmed with OK.
 */
public class DatePicker extends DatePickerWindow {

    public interface OnDateSelectedListener extends com.ixrelor.widget.wheel.OnDateSelectedListener {
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public DatePicker(Context context, String date) {
        super(context, date);
    }

    /**
     * Replaces the popup's button listener; Cancel does nothing here, and OK hands the listener
     * the current getTime.
     */
    public void setOnDatePickedListener(final OnDatePickedListener listener) {
        setButtonListener(new ButtonClickListener() {
            @Override
            public void onButtonCancel() {
            }

            @Override
            public void onButtonOk() {
                listener.onDatePicked(getTime());
            }
        });
    }

    /**
     * Same as initDate.
     */
    public void setDate(String date, boolean canOverNow, boolean canBeforeNow) {
        initDate(date, canOverNow, canBeforeNow);
    }

    /**
     * Same as parseDate.
     */
    public long toTimestamp(String date) {
        return parseDate(date);
    }
}
