/*
 * Parameters for sending a mass message to an explicit list of user ids. It holds the
 * MassMessageReq payload, the creation time, the owner, a send key, a repeat send key and a token.
 * Values are stored as given.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.List;

public class MassReq  implements Serializable{

    private MassMessageReq chatMessage;
    /**
     * 创建时间，毫秒
     */
    private long createDate;
    /**
     * 群主ID
     */
    private long ownerId;
    /**
     * repeatSendKey and sendKey are both longs that default to 0. Nothing here relates one to the
     * other.
     */
    private long repeatSendKey;
    /**
     * 一个长整型，唯一ID
     */
    private long sendKey;

    /**
     * 用户id组
     */
    private List<String> sendUids;

    /**
     * The token is stored as plain text with no checks.
     */
    private String token;

    public MassMessageReq getChatMessage() {
        return chatMessage;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getRepeatSendKey() {
        return repeatSendKey;
    }

    public long getSendKey() {
        return sendKey;
    }

    /**
     * Returns the stored id list itself. The ids are held as Strings, not numbers.
     */
    public List<String> getSendUids() {
        return sendUids;
    }

    public String getToken() {
        return token;
    }

    public void setChatMessage(MassMessageReq chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRepeatSendKey(long repeatSendKey) {
        this.repeatSendKey = repeatSendKey;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public void setSendUids(List<String> sendUids) {
        this.sendUids = sendUids;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
