package com.welletix.jkysim.listener;

/**
 * Supplied by the host app: looks up the user with the given uid and answers through the listener.
 */
public interface UserInfoCallback {
    void getUserInfo(UserInfoResponseCallback listener, long uid);
}
