/*
 * Plain bean for the error node of a gateway answer. The code is kept as a String, so GWApiPresent
 * parses it as an int and falls back to -1 when it is null or not numeric.
 */
package com.welletix.jkysnetwork.model;

import java.io.Serializable;

/**
 * The error node of a gateway answer: {"code": "...", "message": "..."}.
 */
public class ResponseError implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
