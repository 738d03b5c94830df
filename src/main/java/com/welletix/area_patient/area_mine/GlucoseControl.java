/*
 * Serializable bean of five string values (liang, qita, cha, you, zhong), each reached only
 * through its plain getter and setter; HealthGuidePOJO.HealthGuideInfo holds one in its
 * glucoseControl field.
 */
package com.welletix.area_patient.area_mine;

import java.io.Serializable;

/**
 * 血糖控制
 */
public class GlucoseControl implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String liang;
    private String qita;
    private String cha;
    private String you;
    private String zhong;

    public String getLiang() {
        return liang;
    }

    public String getQita() {
        return qita;
    }

    public String getCha() {
        return cha;
    }

    public String getYou() {
        return you;
    }

    public String getZhong() {
        return zhong;
    }

    public void setLiang(String liang) {
        this.liang = liang;
    }

    public void setQita(String qita) {
        this.qita = qita;
    }

    public void setCha(String cha) {
        this.cha = cha;
    }

    public void setYou(String you) {
        this.you = you;
    }

    public void setZhong(String zhong) {
        this.zhong = zhong;
    }
}
