package com.welletix.jkysim.listener;

import com.welletix.im.model.UserInfo;

/**
 * 由主项目提供登录用户信息
 */
public interface LoginUserInfoCallback {
    /**
     * 主项目提供当前用户信息
     */
    UserInfo getUserInfo();
}
