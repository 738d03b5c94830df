package com.ixrelor.widget.wheel;

/**
 * Told the date ("yyyy-MM-dd") that a date popup shows after each scroll.
 */
public interface OnDateSelectedListener {
    void onDateSelected(String date);
}
