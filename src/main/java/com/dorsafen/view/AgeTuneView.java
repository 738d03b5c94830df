package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The age ruler: one tick a year, from 1 to 100. setValue(5f) sets 50 years, as the ruler counts
 * in tenths of the given value.
 */
public class AgeTuneView extends TuneWheelBMI {

    public AgeTuneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setmMinValue(1);
        setmMaxValue(100);
    }

    public void setOnValueChangeListenerNew(OnValueChangeListener listener) {
        setOnValueChangeListener(listener);
    }
}
