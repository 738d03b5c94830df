package com.ixrelor.area_patient.area_mine.alarm;

import com.welletix.jkysinterface.model.resp.pt.Alarm;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * The user's alarms kept on the server, as the alarm service sends them.
 */
public class AlarmListResult extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }
}
