package com.welletix.area_patient.entity;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * 收集用户信息时候使用的实体类: whether this is the user's first login and, when a hospital holds
 * an account for the phone number, that account (name, mobile and its visit records) to sync from.
 */
public class CollectUserInfoBean extends ActionBase {
    private static final long serialVersionUID = 1L;

    private boolean firstLogin;
    private InHospitalAccount inHospitalAccount;

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public InHospitalAccount getInHospitalAccount() {
        return inHospitalAccount;
    }

    public static class InHospitalAccount implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String mobile;
        private List<Record> records;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public List<Record> getRecords() {
            return records;
        }
    }

    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;

        private String time;
        private String desc;

        public String getTime() {
            return time;
        }

        public String getDesc() {
            return desc;
        }
    }
}
