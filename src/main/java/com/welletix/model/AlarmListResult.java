/*
 * A response whose own field is the list of reminder entities, null until the response fills it;
 * the shared status fields come from ActionBase.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the user's reminders.
 */
public class AlarmListResult extends ActionBase {
    private static final long serialVersionUID = 1L;
    private List<com.welletix.area_patient.entity.Alarm> alarms;

    public List<com.welletix.area_patient.entity.Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<com.welletix.area_patient.entity.Alarm> alarms) {
        this.alarms = alarms;
    }
}
