package com.welletix.app_model_library;

import com.welletix.model.ActionBase;

/**
 * The answer of a login: the user's id and tokens, the server time and when the token expires.
 */
public class LoginPOJO extends ActionBase {
    private long uid;
    private String token;
    private String newToken;
    private long systime;
    private long expireAt;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNewToken() {
        return newToken;
    }

    public long getSystime() {
        return systime;
    }

    public long getExpireAt() {
        return expireAt;
    }
}
