package com.ixrelor.base;

import com.google.gson.Gson;
import com.welletix.jkysbase.model.ActionBase;

/**
 * Base of the older version's server replies: the gateway's reply (code, message, ok) that each
 * reply type extends with its own fields.
 */
public class BasePOJO extends ActionBase {

    private static final long serialVersionUID = 1L;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
