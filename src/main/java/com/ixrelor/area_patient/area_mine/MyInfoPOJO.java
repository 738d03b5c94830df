/*
 * Carries one patient's profile reply as three nested parts plus two binding flags, each read and
 * written through its own getter and setter. Every field stays null until set. Nothing here fills
 * in one part from another or checks one part against another.
 */
package com.ixrelor.area_patient.area_mine;

import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_patient.entity.MyInfo;
import com.ixrelor.base.BasePOJO;

/**
 * The patient's profile and health file: personal data, body measurements, diabetes data, and
 * whether the account is bound to TianMi and WeChat.
 */
public class MyInfoPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    /**
     * MyInfo, Cpx and Diabetes are separate objects, so a caller has to check each one for null on
     * its own.
     */
    private MyInfo myinfo;
    private Cpx cpx;
    private Diabetes diabetes;
    /**
     * The binding states are plain strings, and this class never interprets their values.
     */
    private String tianmiBindStatus;
    private String wechatBindStatus;

    public MyInfo getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }

    public Cpx getCpx() {
        return cpx;
    }

    public void setCpx(Cpx cpx) {
        this.cpx = cpx;
    }

    public Diabetes getDiabetes() {
        return diabetes;
    }

    public void setDiabetes(Diabetes diabetes) {
        this.diabetes = diabetes;
    }

    public String getTianmiBindStatus() {
        return tianmiBindStatus;
    }

    public void setTianmiBindStatus(String tianmiBindStatus) {
        this.tianmiBindStatus = tianmiBindStatus;
    }

    public String getWechatBindStatus() {
        return wechatBindStatus;
    }

    public void setWechatBindStatus(String wechatBindStatus) {
        this.wechatBindStatus = wechatBindStatus;
    }
}
