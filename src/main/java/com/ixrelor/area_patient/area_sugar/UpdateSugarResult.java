/*
 * Extends BaseResult with a match string and a list of SvrCbsl id pairs, both null until set.
 */
package com.ixrelor.area_patient.area_sugar;

import com.welletix.data.BaseResult;

import java.util.List;

/** 同步血糖数据Result **/
public class UpdateSugarResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String match;
    /**
     * The setter keeps the given list itself, so later changes to that list show through the
     * getter.
     */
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
