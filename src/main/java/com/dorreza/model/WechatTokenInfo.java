package com.dorreza.model;

import java.io.Serializable;

/**
 * WeChat's token for an authorization code: the user's openid and the access token for its profile.
 */
public class WechatTokenInfo implements Serializable {
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
