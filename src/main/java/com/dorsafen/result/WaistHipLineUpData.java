/*
 * Holds one waist and hip measurement record: a long test time, integer waist and hip values, an
 * id and an optional remark, with plain accessors only.
 */
package com.dorsafen.result;

import java.io.Serializable;

//腰围臀围的封装data
public class WaistHipLineUpData implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1819562308068651429L;
    private long time;          //测试时间
    /**
     * Waist and hip are ints, so they can hold only whole numbers.
     */
    private int waist;            //腰围
    private int hip;            //臀围
    private int id;
    private String remark;

    public int getHip() {
        return hip;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public long getTime() {
        return time;
    }

    public int getWaist() {
        return waist;
    }

    public void setHip(int hip) {
        this.hip = hip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWaist(int waist) {
        this.waist = waist;
    }

}
