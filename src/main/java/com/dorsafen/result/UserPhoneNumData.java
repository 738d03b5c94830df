/*
 * Carries one phone number string, set only through the constructor because there is no setter.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class UserPhoneNumData implements Serializable {

    private String phoneNum;    //用户电话号码

    public UserPhoneNumData(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
