/*
 * Model for a password-login reply. On top of ActionBase it holds a user id, a token and a new
 * token, a register string, and the longs systime and expireAt, each with a plain getter and
 * setter. The serialVersionUID is fixed at 1.
 */
package com.welletix.area_patient.area_login;

import com.welletix.model.ActionBase;

public class LoginPasswordPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private long uid;
    private String newToken;
    private String token;
    private String register;
    private long   systime;
    private long   expireAt;

    public long getExpireAt() {
        return expireAt;
    }

    public String getNewToken() {
        return newToken;
    }

    public String getRegister() {
        return register;
    }

    public long getSystime() {
        return systime;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
