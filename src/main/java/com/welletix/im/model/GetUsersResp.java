package com.welletix.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * The users the server returns for a list of uids.
 */
public class GetUsersResp implements Serializable {
    private List<UserInfo> userInfoList;

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }
}
