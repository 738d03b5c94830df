/*
 * Serializable value holder for a service: an int id, a name, a description and three int values
 * named meter, price and unit. Each field has a plain getter and setter with no checks.
 */
package com.welletix.area_patient.area_clinic;

import java.io.Serializable;

public class Service implements Serializable {
    /**
     * 服务id
     */
    private int svcId;

    /**
     * 服务名字
     */
    private String name;

    /**
     * 服务描述
     */
    private String desc;

    private int meter;

    private int price;

    private int unit;

    public String getDesc() {
        return desc;
    }

    public int getMeter() {
        return meter;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSvcId() {
        return svcId;
    }

    public int getUnit() {
        return unit;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSvcId(int svcId) {
        this.svcId = svcId;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * A fixed serialVersionUID keeps Java serialization of this class compatible across builds as
     * long as its fields stay compatible.
     */
    private static final long serialVersionUID = -5784551957444720270L;
}
