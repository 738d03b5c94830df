/*
 * Holds one drug item: its name fields, main image, SKU id and specification. Each getter and
 * setter reads or writes a single field with no checks.
 */
package com.welletix.im.model;

import java.io.Serializable;

/**
 *
 * 类描述： 获取的药物实体
 */
public class DrugModel implements Serializable {

    /**
     * 药物名字
     */
    private String drugName;
    /**
     * mainImg and specification are plain Strings and are null until set. No format is checked
     * here.
     */
    private String mainImg;
    private String name;
    /**
     * skuId is a long and is 0 when never set.
     */
    private long skuId;
    private String specification;

    public String getDrugName() {
        return drugName;
    }

    public String getMainImg() {
        return mainImg;
    }

    public String getName() {
        return name;
    }

    public long getSkuId() {
        return skuId;
    }

    public String getSpecification() {
        return specification;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
