package com.welletix.jkysbase.model;

/**
 * Pairs a status, expected to be one of the 1000x constants, with a message. The constructor does
 * not check the value.
 */
public class LanvavioLoginStatus {

    public static final int Login = 10000;
    public static final int LoginOut = 10001;
    public static final int LoginFail = 10002;
    public static final int LoginNeed = 10003;

    private String detailMsg;
    private int status;

    public LanvavioLoginStatus(String msg, int status) {
        detailMsg = msg;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getDetailMsg() {
        return detailMsg;
    }
}
