/*
 * Serializable record of acr and alb as doubles, plus an id, a remark and a time as a long, each
 * behind a plain getter and setter. KidneyFuncDLData keeps acr and alb as strings, so moving
 * values between the two types needs parsing or formatting.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class KidneyFuncUploadData implements Serializable {

    private static final long serialVersionUID = -7000303595306939852L;

    private double acr;
    private double alb;
    private int id;
    private String remark;
    private long time;

    public double getAcr() {
        return acr;
    }

    public double getAlb() {
        return alb;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    /**记录时间*/
    public long getTime() {
        return time;
    }

    public void setAcr(double acr) {
        this.acr = acr;
    }

    public void setAlb(double alb) {
        this.alb = alb;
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
}
