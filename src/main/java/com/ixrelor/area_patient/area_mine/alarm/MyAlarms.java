package com.ixrelor.area_patient.area_mine.alarm;

/**
 * The alarms kept on the phone. The same as the framework's MyAlarms.
 */
public class MyAlarms extends com.welletix.area_patient.area_mine.alarm.MyAlarms {
}
