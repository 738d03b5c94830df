/*
 * A plain serializable bean of seven doubles, each with a matching getter and setter, held by
 * MyInfoPOJO as the body part of the file.
 */
package com.ixrelor.area_patient.entity;

import java.io.Serializable;

/**
 * The body measurements of the health file: height (cm), weight (kg), BMI, waist and hip (cm),
 * systolic and diastolic blood pressure (mmHg); 0 when not given.
 */
public class Cpx implements Serializable {
    private static final long serialVersionUID = 1L;

    private double height;
    private double weight;
    /**
     * bmi is stored as given. Nothing here derives it from height and weight, so changing those
     * leaves bmi as it was.
     */
    private double bmi;
    private double waist;
    private double hip;
    /**
     * The two blood pressure values are independent fields, and no check keeps sbp above dbp.
     */
    private double sbp;
    private double dbp;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getWaist() {
        return waist;
    }

    public void setWaist(double waist) {
        this.waist = waist;
    }

    public double getHip() {
        return hip;
    }

    public void setHip(double hip) {
        this.hip = hip;
    }

    public double getSbp() {
        return sbp;
    }

    public void setSbp(double sbp) {
        this.sbp = sbp;
    }

    public double getDbp() {
        return dbp;
    }

    public void setDbp(double dbp) {
        this.dbp = dbp;
    }
}
