package com.ixrelor.area_patient.area_sugar;

import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * The server's reply to uploaded readings: the server id of each local reading, and whether the
 * readings matched the user ("1") or not ("2").
 */
public class UpdateSugarPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private String match;
    private List<SvrCbsl> svrCbsl;

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public List<SvrCbsl> getSvrCbsl() {
        return svrCbsl;
    }

    public void setSvrCbsl(List<SvrCbsl> svrCbsl) {
        this.svrCbsl = svrCbsl;
    }
}
