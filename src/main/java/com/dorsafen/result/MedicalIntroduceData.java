package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

/**
 * Wraps one list of MedicationListEntity entries behind a getter and setter; the list is returned
 * as stored, including when it is null.
 */
public class MedicalIntroduceData extends BaseModel {

    private List<MedicationListEntity> medicationList;

    public List<MedicationListEntity> getMedicationList() {
        return medicationList;
    }

    public void setMedicationList(List<MedicationListEntity> medicationList) {
        this.medicationList = medicationList;
    }

}
