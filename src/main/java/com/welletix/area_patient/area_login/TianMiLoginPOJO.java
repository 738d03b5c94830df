/*
 * Holds the login reply that TianMiLoginActivity casts the result into. Besides the status code
 * and message inherited from ActionBase, which that activity reads through getCode and getMessage,
 * it carries the user id, two tokens and server timing fields.
 */
package com.welletix.area_patient.area_login;

import com.welletix.model.ActionBase;

public class TianMiLoginPOJO extends ActionBase {

    private long expireAt;//token过期时间
    private Object register;
    private long systime;//当前系统时间(服务端)
    /**
     * The login page uses it both as the local database name and as the stored uid.
     */
    private long uid;
    /**
     * Stored under "newToken" next to token after a reply with code 2000.
     */
    private String newToken;
    private String token;
    private int responseDataTime;

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public Object getRegister() {
        return register;
    }

    public void setRegister(Object register) {
        this.register = register;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getResponseDataTime() {
        return responseDataTime;
    }

    public void setResponseDataTime(int responseDataTime) {
        this.responseDataTime = responseDataTime;
    }
}
