package com.dorsafen.result;

import java.io.Serializable;

/**
 * One drug of a medication plan as saved (api/medication/2.0/md_medication_plan_save, the "drugList"): the amounts
 * before breakfast, lunch, supper and sleep (bf, lu, su, sl). Gson writes the fields under these names.
 */
public class DrugData implements Serializable {
    private int id;
    private int medicineId;
    private int rate;
    private double amount;
    private String name;
    private String unit;
    private double bfAmount;
    private double luAmount;
    private double suAmount;
    private double slAmount;

    public void setId(int id) {
        this.id = id;
    }

    public void setMedicineId(int medicineId) {
        this.medicineId = medicineId;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setBfAmount(double bfAmount) {
        this.bfAmount = bfAmount;
    }

    public void setLuAmount(double luAmount) {
        this.luAmount = luAmount;
    }

    public void setSuAmount(double suAmount) {
        this.suAmount = suAmount;
    }

    public void setSlAmount(double slAmount) {
        this.slAmount = slAmount;
    }
}
