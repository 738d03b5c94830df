/*
 * Holds one patient record for the doctor side: identity, body data, region, and past, present and
 * allergic history. The getters and setters each read or write one field with no checks. Reference
 * fields may be null, while int and long fields default to 0.
 */
package com.welletix.im.model;

import java.io.Serializable;

/**
 *
 * 类描述：肠道病医生端---病人病历三个的实体类
 */
public class IHPatientInfo implements Serializable {

    /**
     * age and gender are ints, so 0 stands for both "unset" and a literal 0.
     */
    private int age;
    private String allergicHistory;
    private int gender;
    /**
     * height is an Integer and may be null. Unboxing it without a check throws
     * NullPointerException.
     */
    private Integer height;
    private long id;
    private String name;
    /**
     * The three history strings are independent. Any of them may be null.
     */
    private String pastHistory;
    private String presentIllness;
    private String region;
    /**
     * weight is a nullable Float, like height.
     */
    private Float weight;

    public int getAge() {
        return age;
    }

    public String getAllergicHistory() {
        return allergicHistory;
    }

    public int getGender() {
        return gender;
    }

    public Integer getHeight() {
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

    public String getPresentIllness() {
        return presentIllness;
    }

    public String getRegion() {
        return region;
    }

    public Float getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAllergicHistory(String allergicHistory) {
        this.allergicHistory = allergicHistory;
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

    public void setPresentIllness(String presentIllness) {
        this.presentIllness = presentIllness;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }
}
