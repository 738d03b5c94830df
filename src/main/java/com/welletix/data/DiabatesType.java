package com.welletix.data;

import java.io.Serializable;

/**
 * A kind of diabetes that a question can be about.
 */
public class DiabatesType implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
