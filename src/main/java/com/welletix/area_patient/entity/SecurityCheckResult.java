package com.welletix.area_patient.entity;

import com.welletix.model.ActionBase;

/**
 * Reply of api/user/1.0/security_check and api/user/1.0/find_account: flag 1 means the phone
 * number has an account.
 */
public class SecurityCheckResult extends ActionBase {
    private static final long serialVersionUID = 1L;

    private int flag;

    public int getFlag() {
        return flag;
    }
}
