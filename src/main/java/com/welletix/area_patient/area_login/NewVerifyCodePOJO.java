/*
 * Reply model for a verify-code request that adds a single int, registered, to ActionBase, with a
 * getter and setter.
 */
package com.welletix.area_patient.area_login;

import com.welletix.model.ActionBase;

public class NewVerifyCodePOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private int registered;

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

}
