/*
 * Serializable record of one scan: an id, the scanned code, the drug's name, maker and picture
 * url, and updTime. Each field is a plain value set and read through accessors with no checks; the
 * long fields are 0 and the strings null when never set.
 */
package com.welletix.data;

import java.io.Serializable;

/**
 * A drug the user scanned, with when it was scanned.
 */
public class DrugSweep implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String code;
    private String drugName;
    private String manufacturer;
    private String drugImgUrl;
    /**
     * When the scan was recorded, per the class comment; kept as a raw long and 0 if never set.
     */
    private long updTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDrugImgUrl() {
        return drugImgUrl;
    }

    public void setDrugImgUrl(String drugImgUrl) {
        this.drugImgUrl = drugImgUrl;
    }

    public long getUpdTime() {
        return updTime;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }
}
