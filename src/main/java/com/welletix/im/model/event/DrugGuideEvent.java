/*
 * Serializable event carrying a list of DrugModel items and two long ids, id and patientId. The
 * list is stored by reference, so changes made to it after setDrugList are visible to anyone
 * reading the event.
 */
package com.welletix.im.model.event;

import com.welletix.im.model.DrugModel;

import java.io.Serializable;
import java.util.List;

public class DrugGuideEvent implements Serializable {

    private List<DrugModel> drugList;
    private long id;
    private long patientId;

    public List<DrugModel> getDrugList() {
        return drugList;
    }

    public long getId() {
        return id;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setDrugList(List<DrugModel> drugList) {
        this.drugList = drugList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }
}
