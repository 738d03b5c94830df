/*
 * Carries the phone number, the SMS code and the password to set, with an integer client type, on
 * top of ReqBase's chr, uid and token. The setters store values as given and do no checks.
 */
package com.welletix.jkysinterface.model.req;

import java.io.Serializable;

/**
 * Request setting a new password with a code sent by SMS.
 */
public class ForgetPasswordReq extends ReqBase {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as an int here, separate from the String chr that ReqBase also carries.
     */
    private int clientType;
    private String mobile;
    private String verifyCode;
    private String newPassword;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
