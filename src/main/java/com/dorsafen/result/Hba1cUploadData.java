/*
 * Carries one HbA1c reading, its time and a remark to the save call; every field has a setter, so
 * callers build the object field by field rather than parse it.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * An HbA1c record to save (api/user/1.0/md_user_save_dynamic_hba1c); an id below 0 makes a new record.
 */
public class Hba1cUploadData implements Serializable {
    private double value;
    private long time;
    private String remark;
    /**
     * A plain int defaults to 0, not below 0, so a new record needs setId with a negative value.
     */
    private int id;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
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
