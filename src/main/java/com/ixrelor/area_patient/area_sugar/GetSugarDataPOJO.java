/*
 * ActionBase response holding a list of SugarData readings; SugarActivity's listener casts a
 * successful result to this type.
 */
package com.ixrelor.area_patient.area_sugar;

import com.welletix.jkysbase.model.ActionBase;
import com.ixrelor.area_patient.entity.SugarData;

import java.util.List;

public class GetSugarDataPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private List<SugarData> bloodSugarList;

    public List<SugarData> getBloodSugarList() {
        return bloodSugarList;
    }

    public void setBloodSugarList(List<SugarData> bloodSugarList) {
        this.bloodSugarList = bloodSugarList;
    }

}
