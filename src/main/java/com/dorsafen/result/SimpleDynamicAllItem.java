package com.dorsafen.result;

import java.io.Serializable;

/**
 * One record of api/user/1.0/md_user_get_simple_dynamic, whatever its kind; the presenter turns the list back into JSON
 * and reads it as the record type of the kind asked for, so every kind's fields are here.
 */
public class SimpleDynamicAllItem extends BaseMedicalInfoDLData {
    private Integer sbp;
    private Integer dbp;
    private String value;
    private String waistline;
    private String hipline;
    private String acr;
    private String alb;
    private String tc;
    private String tg;
    private String hdlc;
    private String ldlc;

    public Integer getSbp() {
        return sbp;
    }

    public Integer getDbp() {
        return dbp;
    }

    public String getValue() {
        return value;
    }

    public String getWaistline() {
        return waistline;
    }

    public String getHipline() {
        return hipline;
    }

    public String getAcr() {
        return acr;
    }

    public String getAlb() {
        return alb;
    }

    public String getTc() {
        return tc;
    }

    public String getTg() {
        return tg;
    }

    public String getHdlc() {
        return hdlc;
    }

    public String getLdlc() {
        return ldlc;
    }
}
