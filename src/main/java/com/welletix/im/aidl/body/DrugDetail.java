/*
 * One drug entry, used in the lists of PrescriptionBody and DrugGuideBody. It is a Serializable
 * bean whose eleven @Expose fields Gson reads and writes, and it has no logic beyond getters and
 * setters.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DrugDetail implements Serializable {
    /**
     * drugName and name are separate fields with no link between them; setting one leaves the
     * other unchanged.
     */
    @Expose
    private String drugName;
    @Expose
    private String mainImg;
    @Expose
    private String name;
    /**
     * num is an int while perAmount and times are strings, so those amounts must be parsed before
     * any arithmetic; a JSON without num leaves it at 0.
     */
    @Expose
    private int num;
    @Expose
    private String perAmount;
    @Expose
    private String remark;
    /**
     * skuId is a primitive long, so a JSON null or absent value leaves it at 0 rather than null,
     * and a reader cannot tell "not given" from 0.
     */
    @Expose
    private long skuId;
    @Expose
    private String specification;
    @Expose
    private String times;
    @Expose
    private String unit;
    @Expose
    private String usage;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPerAmount() {
        return perAmount;
    }

    public void setPerAmount(String perAmount) {
        this.perAmount = perAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
