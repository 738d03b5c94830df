package com.ixrelor.widget.wheel;

/**
 * Told the hour and minute chosen when OK is tapped; returning false keeps the popup open.
 */
public interface OkListener {
    boolean onOkClick(HospitalSelectHourMinuteView view, String value);
}
