/*
 * Holds a list of BloodEntity readings together with an okPercent figure and a weekly record
 * count, all set from outside with no computation here.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class TrumpSugarBloodData extends BaseModel {


    private List<BloodEntity> blood;
    /**
     * okPercent is stored as given; it is not recalculated from the blood list.
     */
    private int okPercent;
    private int weeklyBloodRecord;

    public List<BloodEntity> getBlood() {
        return blood;
    }

    public int getOkPercent() {
        return okPercent;
    }

    public int getWeeklyBloodRecord() {
        return weeklyBloodRecord;
    }

    public void setBlood(List<BloodEntity> blood) {
        this.blood = blood;
    }

    public void setOkPercent(int okPercent) {
        this.okPercent = okPercent;
    }

    public void setWeeklyBloodRecord(int weeklyBloodRecord) {
        this.weeklyBloodRecord = weeklyBloodRecord;
    }

    /**
     * One reading: a keyCode string, an int period code and a double value, unlike the float
     * values used by SugarMeditionData and ValueBean in this package.
     */
    public static class BloodEntity implements Serializable {

        private String keyCode;
        private int period;
        private double value;

        public String getKeyCode() {
            return keyCode;
        }

        public int getPeriod() {
            return period;
        }

        public double getValue() {
            return value;
        }

        public void setKeyCode(String keyCode) {
            this.keyCode = keyCode;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
