package com.ixrelor.widget.wheel;

import java.util.List;

/**
 * Wheel adapter over texts that shortens each text longer than MAX_LENGTH to that length with
 * "...".
 */
public class NumericWheelEllipsizeAdapter extends NumericWheelAdapter {
    public static final int MAX_LENGTH = 6;

    public NumericWheelEllipsizeAdapter(List<String> items) {
        super(items);
    }

    @Override
    public String getItem(int index) {
        String item = super.getItem(index);
        return item != null && item.length() > MAX_LENGTH ? item.substring(0, MAX_LENGTH) + "..." : item;
    }

    @Override
    public int getMaximumLength() {
        return Math.min(super.getMaximumLength(), MAX_LENGTH + 3);
    }
}
