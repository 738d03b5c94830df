/*
 * Carries one blood-fat upload: a time, four lipid values, a record id and a remark. It is a
 * separate Serializable class rather than a subclass of BaseMedicalInfoDLData, so it shares none
 * of that class's fields or accessors.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class BloodFatUploadData implements Serializable {
    private static final long serialVersionUID = -3986100449998862079L;

//    param_tc: “总胆固醇”，单位为 mmol/L，可为空，最多保留2位小数
//    param_tg: “甘油三酯”，单位为 mmol/L，可为空，最多保留2位小数
//    param_hdlc: “高密度胆固醇”，单位为 mmol/L，可为空，最多保留2位小数
//    param_ldlc: “低密度胆固醇”，单位为 mmol/L，可为空，最多保留2位小数

    private long time;
    /**
     * The four values stay Strings so an empty one can pass through. Nothing here checks the
     * mmol/L unit or the two-decimal limit in the note above, so formatting has to happen before
     * these setters are called.
     */
    private String tc;
    private String tg;
    private String hdlc;
    private String ldlc;
    /**
     * An int that reads 0 until setId is called.
     */
    private int id;
    private String remark;

    public long getTime() {
        return time;
    }

    public String getHdlc() {
        return hdlc;
    }

    public int getId() {
        return id;
    }

    public String getLdlc() {
        return ldlc;
    }

    public String getRemark() {
        return remark;
    }

    public String getTc() {
        return tc;
    }

    public String getTg() {
        return tg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHdlc(String hdlc) {
        this.hdlc = hdlc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLdlc(String ldlc) {
        this.ldlc = ldlc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }
}
