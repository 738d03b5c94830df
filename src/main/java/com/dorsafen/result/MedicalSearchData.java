package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

/**
 * Search result with an int check value and a list of MedicationListEntity entries, both behind
 * plain getters and setters; check defaults to 0 and the list to null.
 */
public class MedicalSearchData extends BaseModel{

    private int check;
    private List<MedicationListEntity> medicationList;

    public int getCheck() {
        return check;
    }

    public List<MedicationListEntity> getMedicationList() {
        return medicationList;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setMedicationList(List<MedicationListEntity> medicationList) {
        this.medicationList = medicationList;
    }

}
