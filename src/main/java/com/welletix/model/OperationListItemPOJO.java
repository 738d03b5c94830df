/*
 * One selectable operation as an int code and a display name; a plain Serializable, not a
 * response, so it can be passed between screens.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * An operation (surgery) that the user can pick.
 */
public class OperationListItemPOJO implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
