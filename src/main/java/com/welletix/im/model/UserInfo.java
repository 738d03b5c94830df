/*
 * Profile record for one user: avatar, nickname, sex code, signUrl, uid and a long modified value.
 * Extending LitePal's DataSupport gives it that library's save, update and query methods against a
 * local table, and @Expose on each field lets Gson map all six when it honors only exposed fields.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class UserInfo extends DataSupport implements Serializable {

    @Expose
    private String avatar;
    @Expose
    private long modified;
    @Expose
    private String nickName;
    @Expose
    private int sex;
    @Expose
    private String signUrl;
    /**
     * Nothing in this class makes uid unique or required; it is 0 until setUid is called.
     */
    @Expose
    private long uid;

    public String getAvatar() {
        return avatar;
    }

    public long getModified() {
        return modified;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public long getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
