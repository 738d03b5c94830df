package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The error part of an IMResp: a code and its text.
 */
public class IMRespError implements Serializable {
    @Expose
    private int code;
    @Expose
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
