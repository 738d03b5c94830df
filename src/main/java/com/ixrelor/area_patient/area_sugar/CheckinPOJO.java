/*
 * Holds a list of Checkins entries; each pairs a day string with a status code and a reward
 * string, both strings kept as received.
 */
package com.ixrelor.area_patient.area_sugar;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/** The month's check-ins: one entry a day, with its state and reward. */
public class CheckinPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private List<Checkins> checkIns;

    public List<Checkins> getCheckIns() {
        return checkIns;
    }

    public void setCheckIns(List<Checkins> checkIns) {
        this.checkIns = checkIns;
    }

    /**
     * Checkins implements Serializable itself, because a static nested class does not inherit that
     * from its outer class, and serializing the list needs every element to be serializable.
     */
    public static class Checkins implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 1 when the day is checked in. */
        private int status;
        private String day;
        private String reward;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }
    }
}
