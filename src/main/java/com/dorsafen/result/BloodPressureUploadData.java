/*
 * Carries a blood pressure reading to save: two pressure values, a time, a remark and the record
 * id, each stored and read back as given with no range checks.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * A blood pressure record to save (api/user/1.0/md_user_save_blood_pressure); an id below 0 makes a new record.
 */
public class BloodPressureUploadData implements Serializable {
    /**
     * Being Serializable, the whole record can travel in an Intent or Bundle between screens.
     */
    private int high;
    private int low;
    private long time;
    private String remark;
    private int id;

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
