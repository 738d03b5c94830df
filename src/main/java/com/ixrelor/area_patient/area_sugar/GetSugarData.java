/*
 * BasePOJO carrier for a list of SugarData readings, with a plain getter and setter and no other
 * logic.
 */
package com.ixrelor.area_patient.area_sugar;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BasePOJO;

import java.util.List;

public class GetSugarData extends BasePOJO {
    private static final long serialVersionUID = 1L;
    private List<SugarData> bloodSugarList;

    public List<SugarData> getBloodSugarList() {
        return bloodSugarList;
    }

    public void setBloodSugarList(List<SugarData> bloodSugarList) {
        this.bloodSugarList = bloodSugarList;
    }

}
