/*
 * Adds total cholesterol, triglycerides, HDL and LDL to the fields of BaseMedicalInfoDLData. All
 * four are kept as Strings, so no parsing or rounding happens in this class.
 */
package com.dorsafen.result;

public class BloodFatDLdata extends BaseMedicalInfoDLData {
    /**
     * A separate UID from the parent's, so this subclass's serialized form is versioned on its
     * own.
     */
    private static final long serialVersionUID = -9146434023991787513L;

    /**
     * tc:总胆固醇
     */
    private String tc;

    /**
     * tg:甘油三酯
     */
    private String tg;

    /**
     * hdlc:高密度脂蛋白
     */
    private String hdlc;

    /**
     * ldlc:低密度脂蛋白
     */
    private String ldlc;

    /**
     * 总胆固醇
     * @return
     */
    public String getTc() {
        return tc;
    }

    /**
     * 甘油三酯
     * @return
     */
    public String getTg() {
        return tg;
    }

    /**
     * 高密度脂蛋白
     * @return
     */
    public String getHdlc() {
        return hdlc;
    }

    /**
     * 低密度脂蛋白
     * @return
     */
    public String getLdlc() {
        return ldlc;
    }


    public void setHdlc(String hdlc) {
        this.hdlc = hdlc;
    }

    public void setLdlc(String ldlc) {
        this.ldlc = ldlc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }
}
