/*
 * Serializable result of listing hospital records: a success flag, a message, and a list of
 * entries that each pair a time string with a description string.
 */
package com.welletix.area_patient.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ListHospitalRecordsResult implements Serializable {
    private boolean success;
    private String message;
    private ArrayList<HospitalDetail> records;

    public String getMessage() {
        return message;
    }

    public ArrayList<HospitalDetail> getRecords() {
        return records;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecords(ArrayList<HospitalDetail> records) {
        this.records = records;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Non-static inner class, so each HospitalDetail is tied to an enclosing result instance.
     * Neither string has a format enforced here.
     */
    public class HospitalDetail implements Serializable {

        String time;
        String desc;

        public String getDesc() {
            return desc;
        }

        public String getTime() {
            return time;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }
}
