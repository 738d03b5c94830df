/*
 * Serializable holder for one patient record with a few display strings, numeric cid, sex and
 * status values and an array of tag ids. It has no logic, and each accessor reads or writes
 * exactly one field with no checks or conversion.
 */
package com.ixrelor.myinfo.entity;

import java.io.Serializable;

/**
 * 患者信息实体类
 */
public class PaitentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar; // 头像
    private String bday; // 生日
    /**
     * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int cid;
    private String init; // 姓名简拼
    private String name; // 姓名
    private int sex; // 性别
    private int status;
    /**
     * The setter keeps the caller's array and the getter returns that same array, so changing its
     * elements afterwards changes this entity too; it is null until set.
     */
    private int[] tagIds;

    public String getAvatar() {
        return avatar;
    }

    public String getBday() {
        return bday;
    }

    public int getCid() {
        return cid;
    }

    public String getInit() {
        return init;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public int[] getTagIds() {
        return tagIds;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setInit(String init) {
        this.init = init;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagIds(int[] tagIds) {
        this.tagIds = tagIds;
    }
}
