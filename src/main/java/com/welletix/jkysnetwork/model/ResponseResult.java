package com.welletix.jkysnetwork.model;

import java.io.Serializable;

/**
 * The gateway's answer envelope: {"ok": true, "result": {...}} or {"ok": false, "error": {...}}.
 */
public class ResponseResult<T> implements Serializable {
    private boolean ok;
    private T result;
    private ResponseError error;

    public boolean isOk() {
        return ok;
    }

    public T getResult() {
        return result;
    }

    public ResponseError getError() {
        return error;
    }
}
