package com.dorsafen.area_sugar;

import com.welletix.model.BaseModel;
import com.dorsafen.model.SugarData;

import java.util.List;

/**  
 * ClassName: GetSugarDataPOJO
 */
public class GetSugarDataPOJO extends BaseModel {
    /**
     * Same shape as GetSugarData. The fixed serialVersionUID keeps the serialized form readable
     * while the fields are unchanged.
     */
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
