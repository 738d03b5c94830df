/*
 * Serializable bean describing one drug: a code and a name, a unit string with a separate
 * unitname, an int type, an int times and a float amount.
 */
package com.welletix.jkysinterface.model.resp.pt;

import java.io.Serializable;

/**
 * A drug of the drug list: its code, name, unit and kind.
 */
public class Drug implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    /**
     * unit and unitname are independent fields, and setting one does not change the other.
     */
    private String unit;
    private String unitname;
    /**
     * An int kind, with no range check here.
     */
    private int type;
    private int times;
    /**
     * A float, so fractional amounts fit; it reads 0 when never set.
     */
    private float amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
