/*
 * Collects diagnosis values on top of ActionBase: diabetes type and history, weights and height,
 * symptom, complication and filter lists, insulin methods, treatment, dueDate and lmpDate, baby
 * values, ketone, vitamin D and blood pressure. Most fields are boxed so null can stand for not
 * given. tpt, deliverTpt, vitaminD25 and both blood pressures are primitives that read 0 when
 * never set. getDiabetesType is the only accessor that changes what it returns; every other one
 * passes its field straight through.
 */
package com.dorsafen.result;

import com.welletix.model.ActionBase;

import java.util.List;

public class DiagnosisCommitData extends ActionBase {

    /**
     * Boxed fields like this one read null until set, which lets an unset value be told apart from
     * 0.
     */
    private Integer diabetesType;
    private Integer diabeticHistory;
    /**
     * Primitive, unlike most fields here, so it reads 0 when never set and cannot be null.
     */
    private int tpt;
    private int deliverTpt;
    private Double weight;
    private Double preconceptionWeight;
    /**
     * Lists are kept by reference on set and returned by reference on get, so a caller's later
     * edits change this object.
     */
    private List<String> symptoms;
    private List<String> chronicComplications;
    private List<String> highFilter;
    private List<String> native_highFilter;
    private Integer height;
    private String insulinMethods;
    private Integer checkType;
    private String treatment;
    private Integer preStatus;
    private Integer postDiabetesType;
    private Long dueDate;
    private Long lmpDate;
    private Float babyWeight;
    private Float babySugar;
    private Long babyBrithday;
    private Integer postOgttTesting;
    private String ketone;
    /**
     * Also primitive, so an unset value reads 0.0.
     */
    private double vitaminD25;
    /**
     * Both blood pressure values are ints that read 0 until set.
     */
    private int bloodPressureH;
    private int bloodPressureL;

    public int getBloodPressureH() {
        return bloodPressureH;
    }

    public int getBloodPressureL() {
        return bloodPressureL;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public Integer getDiabeticHistory() {
        return diabeticHistory;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getPostDiabetesType() {
        return postDiabetesType;
    }

    public Integer getPreStatus() {
        return preStatus;
    }

    public List<String> getNative_highFilter() {
        return native_highFilter;
    }

    public Double getPreconceptionWeight() {
        return preconceptionWeight;
    }

    public double getVitaminD25() {
        return vitaminD25;
    }

    public int getDeliverTpt() {
        return deliverTpt;
    }

    public int getTpt() {
        return tpt;
    }

    public Double getWeight() {
        return weight;
    }

    public Float getBabyWeight() {
        return babyWeight;
    }

    public Float getBabySugar() {
        return babySugar;
    }

    /**
     * Never returns null: a missing type becomes 0, the same value as DiabetesTypeData.UNKNOW, so
     * the result can be unboxed directly. The other Integer getters return null as stored, so
     * unboxing one of them into an int throws NullPointerException when it is unset.
     */
    public Integer getDiabetesType() {
        return diabetesType == null ? 0 : diabetesType;
    }

    public Integer getPostOgttTesting() {
        return postOgttTesting;
    }

    public List<String> getChronicComplications() {
        return chronicComplications;
    }

    public List<String> getHighFilter() {
        return highFilter;
    }

    public List<String> getSymptoms() {
        return symptoms;
    }

    public Long getBabyBrithday() {
        return babyBrithday;
    }

    public Long getDueDate() {
        return dueDate;
    }

    public Long getLmpDate() {
        return lmpDate;
    }

    public String getInsulinMethods() {
        return insulinMethods;
    }

    public String getKetone() {
        return ketone;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setBloodPressureH(int bloodPressureH) {
        this.bloodPressureH = bloodPressureH;
    }

    public void setBloodPressureL(int bloodPressureL) {
        this.bloodPressureL = bloodPressureL;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public void setDiabeticHistory(Integer diabeticHistory) {
        this.diabeticHistory = diabeticHistory;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setPostDiabetesType(Integer postDiabetesType) {
        this.postDiabetesType = postDiabetesType;
    }

    public void setPreStatus(Integer preStatus) {
        this.preStatus = preStatus;
    }

    public void setNative_highFilter(List<String> native_highFilter) {
        this.native_highFilter = native_highFilter;
    }

    public void setPreconceptionWeight(Double preconceptionWeight) {
        this.preconceptionWeight = preconceptionWeight;
    }

    public void setVitaminD25(double vitaminD25) {
        this.vitaminD25 = vitaminD25;
    }

    public void setDeliverTpt(int deliverTpt) {
        this.deliverTpt = deliverTpt;
    }

    public void setTpt(int tpt) {
        this.tpt = tpt;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setBabyWeight(Float babyWeight) {
        this.babyWeight = babyWeight;
    }

    public void setBabySugar(Float babySugar) {
        this.babySugar = babySugar;
    }

    /**
     * Takes a primitive long that is boxed into the Long field, so this setter cannot reset
     * dueDate to null.
     */
    public void setDueDate(long l) {
        this.dueDate = l;
    }

    public void setPostOgttTesting(Integer postOgttTesting) {
        this.postOgttTesting = postOgttTesting;
    }

    /**
     * Takes a Long, so unlike setDueDate and setLmpDate it can store null.
     */
    public void setBabyBrithday(Long babyBrithday) {
        this.babyBrithday = babyBrithday;
    }

    public void setChronicComplications(List<String> chronicComplications) {
        this.chronicComplications = chronicComplications;
    }

    /**
     * Accepts null, which getDiabetesType then reports as 0.
     */
    public void setDiabetesType(Integer diabetesType) {
        this.diabetesType = diabetesType;
    }

    public void setHighFilter(List<String> highFilter) {
        this.highFilter = highFilter;
    }

    /**
     * Works like setDueDate: the boxed field can be filled through here but not cleared.
     */
    public void setLmpDate(long l) {
        this.lmpDate = l;
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }

    public void setInsulinMethods(String insulinMethods) {
        this.insulinMethods = insulinMethods;
    }

    public void setKetone(String ketone) {
        this.ketone = ketone;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }
}
