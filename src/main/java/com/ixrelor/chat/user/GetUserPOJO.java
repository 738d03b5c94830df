package com.ixrelor.chat.user;

import com.ixrelor.base.BasePOJO;

/**
 * The other party of an (older version) chat session, as the session user request answers and
 * UserDBService keeps it: login name, nick name, avatar path and when it last changed.
 */
public class GetUserPOJO extends BasePOJO {
    private String userName;
    private String nickName;
    private String avatar;
    private long modified;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
