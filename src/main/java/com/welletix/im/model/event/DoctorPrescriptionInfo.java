/*
 * Serializable bundle of one patient's details: a long id, a name, an int age, a department name
 * and an int gender code. All of them are read and written through plain accessors with no range
 * or null checks.
 */
package com.welletix.im.model.event;

import java.io.Serializable;

public class DoctorPrescriptionInfo implements Serializable {

    private int patientAge;
    private String patientDepart;
    /**
     * The int gender code's values are not defined in this class; it is 0 until set.
     */
    private int patientGender;
    private long patientId;
    private String patientName;


    public int getPatientAge() {
        return patientAge;
    }

    public String getPatientDepart() {
        return patientDepart;
    }

    public int getPatientGender() {
        return patientGender;
    }

    public long getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientDepart(String patientDepart) {
        this.patientDepart = patientDepart;
    }

    public void setPatientGender(int patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }
}
