/*
 * Serializable holder for values collected about a user. These are Integer age, height, sex,
 * diabetesType and diabeticHistory, a Double weight, and Long values babyBrithday, dueDate and
 * lmpDate. Every field is a wrapper type, so each stays null until set, and a caller can tell a
 * value that was never given from an explicit zero. No units, codes or ranges are checked here.
 */
package com.welletix.area_patient.entity;

import java.io.Serializable;

public class UserInfoCollect implements Serializable {
    private Integer age;

    private Long babyBrithday;

    private Integer diabeticHistory;

    private Integer diabetesType;

    private Long dueDate;

    private Integer height;

    private Long lmpDate;

    private Integer sex;

    /**
     * The only fractional field, so a value such as 62.5 keeps its decimal part.
     */
    private Double weight;
    /**
     * Leaves every field null. Unboxing a getter result into a primitive before it is set throws
     * NullPointerException.
     */
    public UserInfoCollect(){}


    public Integer getAge() {
        return age;
    }

    public Long getBabyBrithday() {
        return babyBrithday;
    }

    public Integer getDiabetesType() {
        return diabetesType;
    }

    public Integer getDiabeticHistory() {
        return diabeticHistory;
    }

    public Long getDueDate() {
        return dueDate;
    }

    public Integer getHeight() {
        return height;
    }

    public Long getLmpDate() {
        return lmpDate;
    }

    public Integer getSex() {
        return sex;
    }

    public Double getWeight() {
        return weight;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setBabyBrithday(Long babyBrithday) {
        this.babyBrithday = babyBrithday;
    }

    public void setDiabetesType(Integer diabetesType) {
        this.diabetesType = diabetesType;
    }

    public void setDiabeticHistory(Integer diabeticHistory) {
        this.diabeticHistory = diabeticHistory;
    }

    public void setDueDate(Long dueDate) {
        this.dueDate = dueDate;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setLmpDate(Long lmpDate) {
        this.lmpDate = lmpDate;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}
