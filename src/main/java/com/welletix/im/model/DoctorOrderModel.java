/*
 * Holds one consultation order as shown on the doctor side: patient details, the doctor and
 * auditor, the department, and a list of drug lines in DetailModelListBean. Patient history is not
 * kept in its own fields. getThreeIllnessHistory builds it on each call from the nested
 * userBaseInfoModel, which is a PatientAskBaseInfo.DataBean. ThreeIllnessHistory is a small holder
 * for the past, present and allergic history text. Each setter stores its value as given, with no
 * checks.
 */
package com.welletix.im.model;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 类描述： 模板会诊单信息（医生工作台选择会诊的详情）
 */
public class DoctorOrderModel extends BaseModel {

    /**
     * 年龄
     */
    private int age;
    /**
     * 审核人
     */
    private long auditorId;
    /**
     * 审核人姓名
     */
    private String auditorName;
    /**
     * 科室 "dept": "IBD（肠道病）",
     */
    private String dept;
    /**
     * "detailModelList": 药方详情列表
     */
    private List<DetailModelListBean> detailModelList;
    /**
     * 医生id doctorId": 333,
     */
    private long doctorId;
    /**
     * 医生名
     */
    private String doctorName;
    /**
     * 性别
     */
    private int gender;
    /**
     * 身高
     */
    private Integer height;
    /**
     * id
     */
    private long id;
    /**
     * 疾病Desc
     */
    private String illness;
    /**
     * 姓名
     */
    private String name;
    /**
     * 用药日期 orderTime": 1499246023428,
     */
    private long orderTime;
    /**
     * 患者id
     */
    private long patientId;
    /**
     * type": "DOCTOR_ORDER"
     */
    private String type;

    /**
     * userBaseInfoId": 44,
     */
    private long userBaseInfoId;
    /**
     * userBaseInfoModel": 会诊单医生端个人疾病信息实体，通过userBaseInfoId获取
     */
    private PatientAskBaseInfo.DataBean userBaseInfoModel;

    public int getAge() {
        return age;
    }

    public long getAuditorId() {
        return auditorId;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public String getDept() {
        return dept;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this order. It
     * is null until set.
     */
    public List<DetailModelListBean> getDetailModelList() {
        return detailModelList;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public int getGender() {
        return gender;
    }

    /**
     * height is an Integer and may be null. In contrast, age and gender are ints and stay 0 until
     * set, so callers must null-check height before unboxing it.
     */
    public Integer getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getIllness() {
        return illness;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the raw long as stored. No conversion or time-zone handling happens here.
     */
    public long getOrderTime() {
        return orderTime;
    }

    public long getPatientId() {
        return patientId;
    }

    /**
     * Returns null when userBaseInfoModel is null. Otherwise it copies that bean's past, present
     * and allergic history into a new ThreeIllnessHistory on every call. Setters on the result
     * therefore never change userBaseInfoModel. If the bean is later edited, the next call sees
     * the new text.
     */
    public ThreeIllnessHistory getThreeIllnessHistory() {
        return userBaseInfoModel != null ? new ThreeIllnessHistory(userBaseInfoModel.getPastHistory(), userBaseInfoModel.getPresentIllness(), userBaseInfoModel.getAllergicHistory()) : null;
    }

    public String getType() {
        return type;
    }

    public long getUserBaseInfoId() {
        return userBaseInfoId;
    }

    /**
     * Returns the same DataBean reference that was set. getThreeIllnessHistory reads from it, so
     * edits made through this reference change what that method returns.
     */
    public PatientAskBaseInfo.DataBean getUserBaseInfoModel() {
        return userBaseInfoModel;
    }

    /**
     * Returns a nullable Float. The weight field is declared just below this getter.
     */
    public Float getWeight() {
        return weight;
    }

    /**
     * 体重
     */
    private Float weight;

    public void setAge(int age) {
        this.age = age;
    }

    public void setAuditorId(long auditorId) {
        this.auditorId = auditorId;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    /**
     * Keeps the caller's list without copying it, so later edits by the caller show up here.
     */
    public void setDetailModelList(List<DetailModelListBean> detailModelList) {
        this.detailModelList = detailModelList;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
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

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserBaseInfoId(long userBaseInfoId) {
        this.userBaseInfoId = userBaseInfoId;
    }

    /**
     * Passing null makes getThreeIllnessHistory return null.
     */
    public void setUserBaseInfoModel(PatientAskBaseInfo.DataBean userBaseInfoModel) {
        this.userBaseInfoModel = userBaseInfoModel;
    }

    /**
     * Accepts null, which means no weight is recorded.
     */
    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * 三个病名历史
     */
    public static class ThreeIllnessHistory implements Serializable{
        /**
         * Plain text holders that are filled only by the constructor or the setters. Nothing here
         * validates or trims them.
         */
        private String pastHistory;
        private String presentIllness;
        private String allergicHistory;

        /**
         * The arguments are in the order past, present, allergic. All three are Strings, so
         * swapped arguments still compile. getThreeIllnessHistory passes them in this exact order.
         */
        public ThreeIllnessHistory(String pastHistory, String presentIllness, String allergicHistory) {
            this.pastHistory = pastHistory;
            this.presentIllness = presentIllness;
            this.allergicHistory = allergicHistory;
        }

        public String getAllergicHistory() {
            return allergicHistory;
        }

        public String getPastHistory() {
            return pastHistory;
        }

        public String getPresentIllness() {
            return presentIllness;
        }

        public void setAllergicHistory(String allergicHistory) {
            this.allergicHistory = allergicHistory;
        }

        public void setPastHistory(String pastHistory) {
            this.pastHistory = pastHistory;
        }

        public void setPresentIllness(String presentIllness) {
            this.presentIllness = presentIllness;
        }

    }

    /**
     * 取药单详情
     */
    public static class DetailModelListBean implements Serializable{
        /**
         * 化学名
         *
         * "chemicalName": "盐酸伐昔洛韦",
         */
        private String chemicalName;
        /**
         * 一次吃几片
         *
         * "dose": 1,
         */
        private int dose;
        /**
         * 药形 片剂
         *
         * "drugForm": "片剂",
         */
        private String drugForm;
        /**
         * 药准字号
         *
         * "drugGrantNo": "456",
         */
        private String drugGrantNo;
        /**
         * 药名
         *
         * "name": "阿昔洛韦",
         */
        private String name;
        /**
         * 一天几次
         *
         * "num": 7,
         */
        private int num;
        /**
         * 每份多少 1.2g
         *
         * "perAmount": "1g",
         */
        private String perAmount;
        /**
         * 每次多少 10
         *
         * "perNum": 1,
         */
        private String perNum;
        /**
         * 用药几单位 0
         *
         * "perUnit": "片",
         */
        private String perUnit;
        /**
         * 备注
         */
        private String remark;
        /**
         * skuId
         */
        private long skuId;
        /**
         * 规格
         *  "spec": "0.1g*10片",
         */
        private String spec;
        /**
         * 单位  盒
         *
         * "unit": "盒",
         */
        private String unit;
        /**
         * 每次使用说明  弄点水吃下
         *
         * "usage": "口服，一次0.1g，一日4次",
         */
        private String usage;
        /**
         * 几天一次吃   5天一次
         *
         * "usageFrequencyCode": SELECTED_DAY,
         */
        private String usageFrequencyCode;
        /**
         * 天数
         * "usageFrequencyName": 1天1次"
         */
        private String usageFrequencyName;

        /**
         * The getters of DetailModelListBean return fields as stored. String fields are null and
         * numeric fields are 0 until set.
         */
        public String getChemicalName() {
            return chemicalName;
        }

        /**
         * dose is an int, so a value of 0 cannot be told apart from one that was never set.
         */
        public int getDose() {
            return dose;
        }

        public String getDrugForm() {
            return drugForm;
        }

        public String getDrugGrantNo() {
            return drugGrantNo;
        }

        public String getName() {
            return name;
        }

        /**
         * num is an int, like dose, and is 0 when never set.
         */
        public int getNum() {
            return num;
        }

        public String getPerAmount() {
            return perAmount;
        }

        /**
         * perNum is held as a String even though it holds a count. Callers needing a number must
         * parse it and handle text that is not numeric.
         */
        public String getPerNum() {
            return perNum;
        }

        public String getPerUnit() {
            return perUnit;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * skuId is a long and is 0 when never set.
         */
        public long getSkuId() {
            return skuId;
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public String getUsage() {
            return usage;
        }

        /**
         * The frequency code and the frequency name are stored separately. Nothing here keeps them
         * consistent with each other.
         */
        public String getUsageFrequencyCode() {
            return usageFrequencyCode;
        }

        public String getUsageFrequencyName() {
            return usageFrequencyName;
        }

        /**
         * Every setter of DetailModelListBean stores its argument unchanged, with no null or range
         * checks.
         */
        public void setChemicalName(String chemicalName) {
            this.chemicalName = chemicalName;
        }

        public void setDose(int dose) {
            this.dose = dose;
        }

        public void setDrugForm(String drugForm) {
            this.drugForm = drugForm;
        }

        public void setDrugGrantNo(String drugGrantNo) {
            this.drugGrantNo = drugGrantNo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPerAmount(String perAmount) {
            this.perAmount = perAmount;
        }

        public void setPerNum(String perNum) {
            this.perNum = perNum;
        }

        public void setPerUnit(String perUnit) {
            this.perUnit = perUnit;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public void setUsageFrequencyCode(String usageFrequencyCode) {
            this.usageFrequencyCode = usageFrequencyCode;
        }

        public void setUsageFrequencyName(String usageFrequencyName) {
            this.usageFrequencyName = usageFrequencyName;
        }

    }






}
