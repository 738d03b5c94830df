package com.ixrelor.area_patient.area_mine.alarm;

/**
 * The user's alarms kept on the server. The same as the framework's AlarmListResult.
 */
public class AlarmListResult extends com.welletix.model.AlarmListResult {
    private static final long serialVersionUID = 1L;
}
