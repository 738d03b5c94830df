package com.ixrelor.widget;

/**
 * Told the new value of a TuneWheel, in tenths.
 */
public interface OnValueChangeListener {
    void onValueChange(float value);
}
