/*
 * Stores a message together with the names and count of its receivers, a send key, an owner id, a
 * type and a creation time. It extends LitePal's DataSupport so its fields map to a local database
 * table, and it implements Serializable so it can be passed as a whole.
 */
package com.welletix.im.aidl;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MassMessage extends DataSupport implements Serializable {

    private AssistantMessage chatMessage;
    private long sendKey;
    private String receiveNames;
    private long createDate;
    private int uidCount;
    private int type;

    /**
     * The message exists twice, as an AssistantMessage object and as a JSON string; neither setter
     * updates the other, so callers must keep them in step.
     */
    private String chatMessageJson;

    public AssistantMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(AssistantMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getChatMessageJson() {
        return chatMessageJson;
    }

    public void setChatMessageJson(String chatMessageJson) {
        this.chatMessageJson = chatMessageJson;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getReceiveNames() {
        return receiveNames;
    }

    public void setReceiveNames(String receiveNames) {
        this.receiveNames = receiveNames;
    }

    public long getSendKey() {
        return sendKey;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUidCount() {
        return uidCount;
    }

    public void setUidCount(int uidCount) {
        this.uidCount = uidCount;
    }

    /**
     * ownerId is declared after the accessors that use it, which Java permits for fields read
     * inside methods.
     */
    private long ownerId;

}
