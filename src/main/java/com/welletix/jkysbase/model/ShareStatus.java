package com.welletix.jkysbase.model;

/**
 * Event of a finished share: the screens close their loading dialog on it.
 */
public class ShareStatus {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int CANCEL = 2;

    private int status;

    public ShareStatus() {
    }

    public ShareStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
