package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ruler of TuneWheelFood for whole-number values (height, weight, blood pressure, minutes):
 * each tick is one unit, and the value goes to the listener as a float.
 */
public class TuneWheelBMI extends TuneWheelFood {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public TuneWheelBMI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(final OnValueChangeListener listener) {
        super.setOnValueChangeListener(listener == null ? null : new TuneWheelFood.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                listener.onValueChange(value);
            }
        });
    }

    @Override
    public void setmValue(int mValue) {
        super.setmValue(mValue);
        invalidate();
    }
}
