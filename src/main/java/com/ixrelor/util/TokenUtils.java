/*
 * Reads the saved token from the key-value store and reports null when it is absent or equals the
 * placeholder "anonymous".
 */
package com.ixrelor.util;

import com.ixrelor.im.database.KeyValueDBService;

/**
 * 获取token值
 */
public class TokenUtils {
    /**
     * 获取token
     * 若用户未登录则返回null
     */
    public static String getToken() {
        KeyValueDBService mValueDBService = KeyValueDBService.getInstance();
        String token = mValueDBService.find("newToken");

        //用户未登录
        if (token == null || token.equals("anonymous")) {
            token = null;
        }
        return token;
    }

}
