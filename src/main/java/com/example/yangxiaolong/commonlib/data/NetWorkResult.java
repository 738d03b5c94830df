package com.example.yangxiaolong.commonlib.data;

import java.io.Serializable;

/**
 * The common part of a service's JSON answer: its code and message.
 */
public class NetWorkResult implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
