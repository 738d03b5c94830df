package com.welletix.jkysinterface.model.req;

import java.io.Serializable;

/**
 * The fields that every request body carries: the client type, the user and the token.
 */
public class ReqBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private String chr;
    private String uid;
    private String token;

    public String getChr() {
        return chr;
    }

    public void setChr(String chr) {
        this.chr = chr;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
