package com.dorsafen.result;

/**
 * Adds two string values, acr and alb, to BaseMedicalInfoDLData, each behind a plain getter and
 * setter, with a fixed serialVersionUID.
 */
public class KidneyFuncDLData extends BaseMedicalInfoDLData {

    private static final long serialVersionUID = 2900185996630471848L;

    private String acr;
    private String alb;

    public String getAcr() {
        return acr;
    }

    public String getAlb() {
        return alb;
    }

    public void setAcr(String acr) {
        this.acr = acr;
    }

    public void setAlb(String alb) {
        this.alb = alb;
    }
}
