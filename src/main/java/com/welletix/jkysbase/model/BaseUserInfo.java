package com.welletix.jkysbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The fields that every kind of user (patient, doctor) has in common.
 */
public class BaseUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    private long uid;
    @Expose
    private String name;
    @Expose
    private String nickname;
    @Expose
    private String avatar;
    @Expose
    private String mobile;
    /** 1 man, 2 woman, 0 not set. */
    @Expose
    private int sex;
    @Expose
    private long modified;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    // Transient: a subclass that keeps these under the same names (the doctor's DrInfo) would otherwise give Gson
    // two fields of one name.
    private transient String department;
    private transient String hospital;
    private transient String jobTitle;

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
