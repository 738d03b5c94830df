package com.example.yangxiaolong.commonlib.data;

import java.io.Serializable;

/**
 * The common part of a social or shop service's JSON answer: its return code ("0000" on success).
 */
public class NetWorkResult implements Serializable {
    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }
}
