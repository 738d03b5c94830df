package com.dorsafen.result;

import java.io.Serializable;

/**
 * A day of the sport plan's week; outOfToday marks the days before today.
 */
public class WeekData implements Serializable {
    private String week;
    private boolean outOfToday;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isOutOfToday() {
        return outOfToday;
    }

    public void setOutOfToday(boolean outOfToday) {
        this.outOfToday = outOfToday;
    }
}
