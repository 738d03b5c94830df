/*
 * Holds one disease record: a confirmation time, names, a remark, a memo, a numeric type with its
 * display name, two ids typed as Object, and two lists of nested beans. Every member is a plain
 * field behind a getter and setter with no checks, so null values and empty lists reach callers
 * unchanged and callers must guard them. FirstConfirmedCaseBean pairs a field name with a url.
 * MedicalItemVOListBean carries one item with a count, texts, ids and a bold-display flag that
 * starts as true.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class DiseasePhotosOptionResult extends BaseModel{

    /**
     * confirmedTime is a primitive long, so an unset value reads as 0 rather than null.
     */
    private long confirmedTime;
    private String diseaseName;
    private String diseaseRemark;
    private List<FirstConfirmedCaseBean> firstConfirmedCase;
    private List<MedicalItemVOListBean> medicalItemVOList;
    private String memo;
    /**
     * type is an int kept beside typeName; nothing here links the two, so setting one leaves the
     * other as it was.
     */
    private int type;
    private String typeName;
    /**
     * userDiseaseId and userId are typed Object, so any value type can be stored and callers must
     * check the runtime type before casting. The userDiseaseId in MedicalItemVOListBean is a
     * primitive int instead.
     */
    private Object userDiseaseId;
    private Object userId;

    public long getConfirmedTime() {
        return confirmedTime;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public String getDiseaseRemark() {
        return diseaseRemark;
    }

    public List<FirstConfirmedCaseBean> getFirstConfirmedCase() {
        return firstConfirmedCase;
    }

    public List<MedicalItemVOListBean> getMedicalItemVOList() {
        return medicalItemVOList;
    }

    public String getMemo() {
        return memo;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public Object getUserDiseaseId() {
        return userDiseaseId;
    }

    public Object getUserId() {
        return userId;
    }

    public void setConfirmedTime(long confirmedTime) {
        this.confirmedTime = confirmedTime;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setDiseaseRemark(String diseaseRemark) {
        this.diseaseRemark = diseaseRemark;
    }

    public void setFirstConfirmedCase(List<FirstConfirmedCaseBean> firstConfirmedCase) {
        this.firstConfirmedCase = firstConfirmedCase;
    }

    public void setMedicalItemVOList(List<MedicalItemVOListBean> medicalItemVOList) {
        this.medicalItemVOList = medicalItemVOList;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUserDiseaseId(Object userDiseaseId) {
        this.userDiseaseId = userDiseaseId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    /**
     * Pairs a field name with a url; both are plain strings with no validation.
     */
    public static class FirstConfirmedCaseBean {

        private String fieldName;
        private String url;

        public String getFieldName() {
            return fieldName;
        }

        public String getUrl() {
            return url;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class MedicalItemVOListBean {

        private int count;
        private String description;
        private String fieldName;
        private String id;
        private String name;
        /**
         * Starts as true, so a bean built with the no-argument constructor stays bold until
         * setShowBold(false) is called.
         */
        private boolean isShowBold = true;  // 医学解读名称字体加粗
        /**
         * Primitive int, so a missing value reads as 0.
         */
        private int userDiseaseId;

        public int getCount() {
            return count;
        }

        public String getDescription() {
            return description;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getUserDiseaseId() {
            return userDiseaseId;
        }

        /**
         * The getter uses the is-prefix, so JavaBeans-style tools see this property as showBold,
         * which matches setShowBold.
         */
        public boolean isShowBold() {
            return isShowBold;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }


        public void setShowBold(boolean showBold) {
            isShowBold = showBold;
        }

        public void setUserDiseaseId(int userDiseaseId) {
            this.userDiseaseId = userDiseaseId;
        }
    }
}
