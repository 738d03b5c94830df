package com.welletix.jkysnetwork.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The gateway's answer envelope whose result node is a list.
 */
public class ListResponseResult<T> implements Serializable {
    private boolean ok;
    private ArrayList<T> result;
    private ResponseError error;

    public boolean isOk() {
        return ok;
    }

    public ArrayList<T> getResult() {
        return result;
    }

    public ResponseError getError() {
        return error;
    }
}
