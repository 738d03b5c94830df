/*
 * Serves item texts by index to a wheel, either from a given list or from a range of whole
 * numbers. An index outside the list gives null instead of throwing.
 */
package com.ixrelor.widget.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over a list of texts, or over the numbers of a range.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final List<String> items;

    public NumericWheelAdapter(List<String> items) {
        // The given list is kept as it is, so later changes to it show in the wheel; null becomes
        // an empty list.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    /** The numbers from minValue to maxValue. */
    public NumericWheelAdapter(int minValue, int maxValue) {
        // 1 to 3 gives "1", "2", "3"; a minValue above maxValue gives an empty list.
        items = new ArrayList<String>();
        for (int i = minValue; i <= maxValue; i++) {
            items.add(String.valueOf(i));
        }
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getMaximumLength() {
        // Length in characters of the longest text, skipping nulls; 0 for an empty list.
        int max = 0;
        for (String item : items) {
            if (item != null && item.length() > max) {
                max = item.length();
            }
        }
        return max;
    }
}
