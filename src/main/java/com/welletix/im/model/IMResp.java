/*
 * A generic response envelope: an ok flag, a typed data payload, an error object and a message.
 * All four fields carry @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still
 * maps them. T is chosen by the caller per response type.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IMResp<T> implements Serializable {

    @Expose
    private T data;
    @Expose
    private IMRespError error;
    @Expose
    private String message;
    /**
     * ok is a boolean and is false when never set.
     */
    @Expose
    private boolean ok;

    public T getData() {
        return data;
    }

    public IMRespError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return ok;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setError(IMRespError error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

}
