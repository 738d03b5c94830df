/*
 * Holds a list of patient base-info records for a doctor's scan-to-ask session. DataBean stores
 * each record and adds display helpers. getGenderStr maps the gender code to text. getageStr,
 * getheightStr and getweightStr add units or fall back to a single space. toString joins gender,
 * age, height and weight into one line, skipping parts that are null.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述： 扫码咨询时 医生端 病人基本信息
 */
public class PatientAskBaseInfo implements Serializable{
    /**
     * data is null until set. It is returned without copying.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * This single space is the placeholder that the display getters return when a value is
         * null.
         */
        private static final String EMPTYDEFALUT = " ";

        /**
         * age, height and weight are boxed types that may be null. The display helpers null-check
         * them.
         */
        private Integer age;
        private String allergicHistory;
        private long birthday;
        private String diseasesCode;
        private String diseasesDetailDesc;
        private String diseasesName;
        private String districtCode;
        private String districtFullPath;
        private long docId;
        private int gender;
        private Integer height;
        private long id;
        private String name;
        private String pastHistory;
        /**
         * patientId is an int here, though most other ids in this class are longs.
         */
        private int patientId;
        private String photosUrl;
        private String presentIllness;
        private Float weight;

        public int getAge() {
            return age;
        }

        public String getAllergicHistory() {
            return allergicHistory;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getDiseasesCode() {
            return diseasesCode;
        }

        public String getDiseasesDetailDesc() {
            return diseasesDetailDesc;
        }

        public String getDiseasesName() {
            return diseasesName;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public String getDistrictFullPath() {
            return districtFullPath;
        }

        public long getDocId() {
            return docId;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Gender code 1 gives 男. Any other value, including the unset default 0, gives 女.
         */
        public  String getGenderStr() {
           return gender == 1 ? "" + "男" : "" + "女";
        }

        public int getHeight() {
            return height;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPastHistory() {
            return pastHistory;
        }

        public int getPatientId() {
            return patientId;
        }

        public String getPhotosUrl() {
            return photosUrl;
        }

        public String getPresentIllness() {
            return presentIllness;
        }

        public float getWeight() {
            return weight;
        }

        /**
         * A non-null age gives the age followed by 岁; for example, 30 gives 30岁. A null age gives
         * the single-space placeholder.
         */
        public String getageStr() {
            return age != null ?(""+(age+"岁")) : EMPTYDEFALUT;
        }
        /**
         * A non-null height gives the height followed by cm; for example, 175 gives 175cm. A null
         * height gives the placeholder.
         */
        public String getheightStr() {
            return height != null ?(""+(height+"cm")) : EMPTYDEFALUT;
        }
        /**
         * Float concatenation uses Float.toString, so 65.5f gives 65.5kg and 65f gives 65.0kg. A
         * null weight gives the placeholder.
         */
        public String getweightStr() {
            return weight != null ?(""+(weight+"kg")) : EMPTYDEFALUT;
        }
        public void setAge(Integer age) {
            this.age = age;
        }

        public void setAllergicHistory(String allergicHistory) {
            this.allergicHistory = allergicHistory;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setDiseasesCode(String diseasesCode) {
            this.diseasesCode = diseasesCode;
        }

        public void setDiseasesDetailDesc(String diseasesDetailDesc) {
            this.diseasesDetailDesc = diseasesDetailDesc;
        }

        public void setDiseasesName(String diseasesName) {
            this.diseasesName = diseasesName;
        }

        public void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public void setDistrictFullPath(String districtFullPath) {
            this.districtFullPath = districtFullPath;
        }

        public void setDocId(long docId) {
            this.docId = docId;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPastHistory(String pastHistory) {
            this.pastHistory = pastHistory;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public void setPhotosUrl(String photosUrl) {
            this.photosUrl = photosUrl;
        }

        public void setPresentIllness(String presentIllness) {
            this.presentIllness = presentIllness;
        }

        public void setWeight(Float weight) {
            this.weight = weight;
        }

        @Override
        public String toString() {
             // The gender text always starts the line, with the same rule as getGenderStr.
             String info = gender == 1 ? ("" + "男") : ("" + "女");
            // Each non-null part is appended after two spaces, and null parts are skipped. For
            // example, gender 1, age 30, no height and weight 60f gives 男  30岁  60.0kg.
            info = age != null ? (info+"  " +(age+"岁")) : info;
            info = height != null ? (info+"  " +(height+"cm")) : info;
            info = weight != null ? (info+"  " +(weight+"kg")) : info;
            return info;
        }
    }
}
