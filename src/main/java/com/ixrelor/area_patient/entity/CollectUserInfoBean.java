/*
 * Adds a first-login flag to the fields ActionBase provides, for use when collecting user
 * information.
 */
package com.ixrelor.area_patient.entity;

import com.welletix.jkysbase.model.ActionBase;

/**
 * 收集用户信息时候使用的实体类
 */
public class CollectUserInfoBean extends ActionBase{
    private boolean firstLogin;

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
