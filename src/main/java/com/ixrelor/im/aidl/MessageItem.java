/*
 * Carries one message as plain fields, filled through the 16-argument constructor or through
 * setters. The Parcel constructor and writeToParcel must handle the fields in the same order and
 * with the same types, long with long and int with int: a field added, removed or moved in only
 * one of them shifts every later field, and the other process reads wrong values. CREATOR is how
 * Android rebuilds the item on the receiving side. toString prints only a few fields.
 */
package com.ixrelor.im.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message of the older IM version (doctor side): what the old message table stores and what
 * the IM service hands to OnIMMessageListener across processes. cmd 0 is sent by this user, 1 received;
 * sent 0 delivered, 1 received, 2 sending; actionSend 1 marks an attachment not yet sent.
 */
public class MessageItem implements Parcelable {
    private long msgId;
    private String fromLoginName;
    private String toLoginName;
    private String info;
    private String content;
    private long clientMsgId;
    private long createDate;
    private String type;
    private int cmd;
    private String fileName;
    private String fileSize;
    private String timeText;
    private int actionSend;
    private int isRead;
    private int sent;
    private int isResp;
    /**
     * This field and the ones below it are not set by the 16-argument constructor; they stay 0 or
     * null until their setters are called.
     */
    private long send_time;
    private String appName;
    private String userName;
    private String nickName;
    /**
     * fileStatus, srcOffset, userToken, userName, appName, fileUrl, thumbnail and fileSize have
     * the same names as the fields of AttachDetail, and fileUrl, thumbnail and fileSize also match
     * AttachItem.
     */
    private String userToken;
    private long modified;
    private int audioLength;
    private int fileStatus;
    private String fileUrl;
    private long srcOffset;
    private String thumbnail;

    /**
     * Every number starts at 0, so by the codes in the class comment an empty item reads as a
     * delivered message sent by this user until cmd and sent are set.
     */
    public MessageItem() {
    }

    /**
     * The arguments are stored in the order the fields are declared, from msgId to isResp;
     * send_time and everything after it keep their defaults.
     */
    public MessageItem(long msgId, String fromLoginName, String toLoginName, String info, String content, long clientMsgId,
            long createDate, String type, int cmd, String fileName, String fileSize, String timeText, int actionSend,
            int isRead, int sent, int isResp) {
        this.msgId = msgId;
        this.fromLoginName = fromLoginName;
        this.toLoginName = toLoginName;
        this.info = info;
        this.content = content;
        this.clientMsgId = clientMsgId;
        this.createDate = createDate;
        this.type = type;
        this.cmd = cmd;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.timeText = timeText;
        this.actionSend = actionSend;
        this.isRead = isRead;
        this.sent = sent;
        this.isResp = isResp;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getFromLoginName() {
        return fromLoginName;
    }

    public void setFromLoginName(String fromLoginName) {
        this.fromLoginName = fromLoginName;
    }

    public String getToLoginName() {
        return toLoginName;
    }

    public void setToLoginName(String toLoginName) {
        this.toLoginName = toLoginName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public int getActionSend() {
        return actionSend;
    }

    public void setActionSend(int actionSend) {
        this.actionSend = actionSend;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public int getIsResp() {
        return isResp;
    }

    public void setIsResp(int isResp) {
        this.isResp = isResp;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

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

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getSrcOffset() {
        return srcOffset;
    }

    public void setSrcOffset(long srcOffset) {
        this.srcOffset = srcOffset;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Reads back exactly what writeToParcel wrote, field by field in the same order; a string
     * written as null comes back as null.
     */
    protected MessageItem(Parcel in) {
        msgId = in.readLong();
        fromLoginName = in.readString();
        toLoginName = in.readString();
        info = in.readString();
        content = in.readString();
        clientMsgId = in.readLong();
        createDate = in.readLong();
        type = in.readString();
        cmd = in.readInt();
        fileName = in.readString();
        fileSize = in.readString();
        timeText = in.readString();
        actionSend = in.readInt();
        isRead = in.readInt();
        sent = in.readInt();
        isResp = in.readInt();
        send_time = in.readLong();
        appName = in.readString();
        userName = in.readString();
        nickName = in.readString();
        userToken = in.readString();
        modified = in.readLong();
        audioLength = in.readInt();
        fileStatus = in.readInt();
        fileUrl = in.readString();
        srcOffset = in.readLong();
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format the Parcel constructor relies on, starting with msgId
        // and ending with thumbnail.
        dest.writeLong(msgId);
        dest.writeString(fromLoginName);
        dest.writeString(toLoginName);
        dest.writeString(info);
        dest.writeString(content);
        dest.writeLong(clientMsgId);
        dest.writeLong(createDate);
        dest.writeString(type);
        dest.writeInt(cmd);
        dest.writeString(fileName);
        dest.writeString(fileSize);
        dest.writeString(timeText);
        dest.writeInt(actionSend);
        dest.writeInt(isRead);
        dest.writeInt(sent);
        dest.writeInt(isResp);
        dest.writeLong(send_time);
        dest.writeString(appName);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(userToken);
        dest.writeLong(modified);
        dest.writeInt(audioLength);
        dest.writeInt(fileStatus);
        dest.writeString(fileUrl);
        dest.writeLong(srcOffset);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        // 0 because the item writes only numbers and strings and carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this through the public static field named CREATOR, so that name and modifier
     * must stay as they are.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel in) {
            return new MessageItem(in);
        }

        @Override
        public MessageItem[] newArray(int size) {
            // The array's slots start out null; Android fills them through createFromParcel.
            return new MessageItem[size];
        }
    };

    @Override
    public String toString() {
        // A null content or type is printed as the word null.
        return "MessageItem{msgId=" + msgId + ", clientMsgId=" + clientMsgId + ", type=" + type + ", cmd=" + cmd + ", sent=" + sent + ", content=" + content + "}";
    }
}
