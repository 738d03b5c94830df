package com.welletix.jkysinterface.model.resp.pt;

import java.io.Serializable;

/**
 * The logged-in patient's data as the older services answer it: the user, the diabetes file and the bound accounts.
 */
public class MyInfoPOJO extends com.welletix.model.ActionBase {
    private static final long serialVersionUID = 1L;
    private MyInfo myinfo;
    private com.welletix.jkysbase.model.Diabetes diabetes;
    private String tianmiBindStatus;
    private String wechatBindStatus;

    /**
     * Overwrites avatar, mobile, modified, name and sex on myInfo from userInfo and returns that
     * same object.
     */
    public static MyInfo getNewMyInfo(com.welletix.jkysbase.model.BaseUserInfo userInfo, MyInfo myInfo) {
        myInfo.setAvatar(userInfo.getAvatar());
        myInfo.setMobile(userInfo.getMobile());
        myInfo.setModified(userInfo.getModified());
        myInfo.setName(userInfo.getName());
        myInfo.setSex(userInfo.getSex());
        return myInfo;
    }

    public MyInfo getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }

    public com.welletix.jkysbase.model.Diabetes getDiabetes() {
        return diabetes;
    }

    public void setDiabetes(com.welletix.jkysbase.model.Diabetes diabetes) {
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
