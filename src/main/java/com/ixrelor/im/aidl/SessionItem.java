/*
 * Holds one conversation row as plain fields, set through the no-arg constructor and setters, with
 * no checks on the values. The Parcel constructor and writeToParcel must list the eight fields in
 * the same order and with matching types, otherwise every field after the first mismatch is read
 * from the wrong bytes in the other process. CREATOR lets Android rebuild the item there.
 */
package com.ixrelor.im.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation of the older IM version: the other party, its latest message text and time and the
 * unread count, as the old section table stores it.
 */
public class SessionItem implements Parcelable {
    private String userName;
    private String oppositeName;
    private String nickName;
    private String content;
    private String info;
    private long time;
    /**
     * Starts at 0 on a new item.
     */
    private int unread;
    private long modified;

    /**
     * Every string starts as null and time, unread and modified start at 0.
     */
    public SessionItem() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOppositeName() {
        return oppositeName;
    }

    public void setOppositeName(String oppositeName) {
        this.oppositeName = oppositeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Strings first, then time as long, unread as int and modified as long, the same order
     * writeToParcel uses.
     */
    protected SessionItem(Parcel in) {
        userName = in.readString();
        oppositeName = in.readString();
        nickName = in.readString();
        content = in.readString();
        info = in.readString();
        time = in.readLong();
        unread = in.readInt();
        modified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order also means changing the Parcel constructor in the same way.
        dest.writeString(userName);
        dest.writeString(oppositeName);
        dest.writeString(nickName);
        dest.writeString(content);
        dest.writeString(info);
        dest.writeLong(time);
        dest.writeInt(unread);
        dest.writeLong(modified);
    }

    @Override
    public int describeContents() {
        // 0 because only strings and numbers are written.
        return 0;
    }

    /**
     * The field must keep the name CREATOR and stay public static so Android can find it.
     */
    public static final Creator<SessionItem> CREATOR = new Creator<SessionItem>() {
        @Override
        public SessionItem createFromParcel(Parcel in) {
            return new SessionItem(in);
        }

        @Override
        public SessionItem[] newArray(int size) {
            return new SessionItem[size];
        }
    };
}
