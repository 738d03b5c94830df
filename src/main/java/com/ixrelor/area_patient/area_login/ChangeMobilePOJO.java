package com.ixrelor.area_patient.area_login;

/**
 * The server's reply to a change of mobile number: the framework's reply (uid, tokens, the
 * accounts to merge) with the server time and the token's expiry, as a login gives them.
 */
public class ChangeMobilePOJO extends com.welletix.app_model_library.ChangeMobilePOJO {
    private static final long serialVersionUID = 1L;

    private long systime;
    private long expireAt;

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }
}
