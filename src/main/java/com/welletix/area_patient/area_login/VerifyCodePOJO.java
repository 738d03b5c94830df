/*
 * Response model that records whether an account exists: 0 means none, 1 means one exists.
 */
package com.welletix.area_patient.area_login;

import com.welletix.model.ActionBase;

public class VerifyCodePOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    //是否存在账号  0 不存在 1 存在
    private int registered;

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }
}
