/*
 * Holds a user's name and mobile number, a list of hospital-record entries made of time and
 * description strings, and three flags. The flags are hasRecord, isSyncFromPhone and
 * privateConsultant. hasRecord is stored on its own and is not derived from records, so the two
 * can disagree unless whoever sets them keeps them in step.
 */
package com.welletix.area_patient.entity;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class UserHospitalHistoryData extends BaseModel {
    String name;
    String mobile;
    List<HospitalDetail> records;
    boolean hasRecord;
    /**
     * Starts false until setSyncFromPhone is called. The getter and setter drop the "is" prefix
     * that the field name carries.
     */
    boolean isSyncFromPhone = false;
    private boolean privateConsultant;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public List<HospitalDetail> getRecords() {
        return records;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public boolean isPrivateConsultant() {
        return privateConsultant;
    }

    public boolean isSyncFromPhone() {
        return isSyncFromPhone;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivateConsultant(boolean privateConsultant) {
        this.privateConsultant = privateConsultant;
    }

    public void setRecords(List<HospitalDetail> records) {
        this.records = records;
    }

    public void setSyncFromPhone(boolean syncFromPhone) {
        isSyncFromPhone = syncFromPhone;
    }

    /**
     * A separate type from ListHospitalRecordsResult.HospitalDetail even though the fields match,
     * so lists of one cannot be assigned to the other. Being non-static, each instance needs an
     * enclosing UserHospitalHistoryData.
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
