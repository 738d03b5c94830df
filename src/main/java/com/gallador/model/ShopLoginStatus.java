/*
 * Login result event: the Login, LoginOut or LoginFail code picks the handler branch, and
 * detailMsg carries a message string alongside it.
 */
package com.gallador.model;

public class ShopLoginStatus {
    public static final int Login = 10000;
    public static final int LoginOut = 10001;
    public static final int LoginFail = 10002;
    private String detailMsg;
    private int status;

    public ShopLoginStatus(String detailMsg, int status) {
        this.detailMsg = detailMsg;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getDetailMsg() {
        return detailMsg;
    }
}
