/*
 * Serializable BaseModel that carries a list of SugarData readings under bloodSugarList, with a
 * plain getter and setter.
 */
package com.dorsafen.area_sugar;

import com.welletix.model.BaseModel;
import com.dorsafen.model.SugarData;

import java.util.List;

public class GetSugarData extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<SugarData> bloodSugarList;

    /**
     * bloodSugarList
     *
     * @return the bloodSugarList
     */
    public List<SugarData> getBloodSugarList() {
        return bloodSugarList;
    }

    /**
     * bloodSugarList
     *
     * @param bloodSugarList the bloodSugarList to set
     */
    public void setBloodSugarList(List<SugarData> bloodSugarList) {
        this.bloodSugarList = bloodSugarList;
    }

}
