package com.welletix.jkysim.listener;

import com.welletix.im.model.UserInfo;

/**
 * Answer of a UserInfoCallback lookup.
 */
public interface UserInfoResponseCallback {
    void onResponse(UserInfo userInfo);

    void onFail();
}
