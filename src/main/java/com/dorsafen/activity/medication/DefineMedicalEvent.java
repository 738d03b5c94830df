/*
 * Event posted by DefineMedicalActivity that pairs the caller-supplied state value with the custom
 * medication entity.
 */
package com.dorsafen.activity.medication;

import com.dorsafen.result.MedicationListEntity;

public class DefineMedicalEvent {
    int state;
    MedicationListEntity entity;
    public DefineMedicalEvent(int state,MedicationListEntity entity) {
        this.state = state;
        this.entity = entity;
    }

    public MedicationListEntity getEntity() {
        return entity;
    }

    public int getState() {
        return state;
    }
}
