/*
 * A ChatMessage subclass in which each method overrides a ChatMessage accessor and only calls the
 * superclass version, so it reads and stores exactly the same data in the same way. The only
 * difference a caller can observe is the runtime class. That matters to code that tests instanceof
 * TempChatMessage, compares getClass() or picks behaviour by class. It has no state of its own and
 * needs no call order beyond what ChatMessage imposes.
 */
package com.welletix.im.aidl;

import com.google.gson.internal.LinkedTreeMap;

public class TempChatMessage extends ChatMessage {
    /**
     * Because every override delegates unchanged, edits to ChatMessage's accessors take effect
     * here too, while logic added to one of these methods affects only TempChatMessage instances.
     */
    @Override
    public int getSent() {
        return super.getSent();
    }

    @Override
    public String getType() {
        return super.getType();
    }

    @Override
    public long getCreateDate() {
        return super.getCreateDate();
    }

    @Override
    public long getLoginUid() {
        return super.getLoginUid();
    }

    @Override
    public String getToken() {
        return super.getToken();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public String getPlatform() {
        return super.getPlatform();
    }

    @Override
    public int getuType() {
        return super.getuType();
    }

    @Override
    public long getGroupId() {
        return super.getGroupId();
    }

    @Override
    public long getClientMsgId() {
        return super.getClientMsgId();
    }

    @Override
    public long getServerMsgId() {
        return super.getServerMsgId();
    }

    @Override
    public String getAppType() {
        return super.getAppType();
    }

    @Override
    public String getAppVer() {
        return super.getAppVer();
    }

    /**
     * The body is reachable both as a JSON string through getBodyJson and as an object through
     * getBody; how the two relate is decided by ChatMessage, and nothing here converts between
     * them.
     */
    @Override
    public String getBodyJson() {
        return super.getBodyJson();
    }

    /**
     * LinkedTreeMap is the map Gson builds for a JSON object parsed without a target class;
     * turning it into a body object is left entirely to ChatMessage.
     */
    @Override
    public Object getBodyObj(LinkedTreeMap map) {
        return super.getBodyObj(map);
    }

    @Override
    public Object getBody() {
        return super.getBody();
    }

    @Override
    public long getTimestamp() {
        return super.getTimestamp();
    }

    @Override
    public String getStacktrace() {
        return super.getStacktrace();
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public String getErrMessage() {
        return super.getErrMessage();
    }

    @Override
    public String getNotify() {
        return super.getNotify();
    }

    @Override
    public int getRetryCount() {
        return super.getRetryCount();
    }

    @Override
    public int getResend() {
        return super.getResend();
    }

    @Override
    public long getTo() {
        return super.getTo();
    }

    @Override
    public int getGroupMessage() {
        return super.getGroupMessage();
    }

    @Override
    public long getOwnerId() {
        return super.getOwnerId();
    }

    @Override
    public String getGroupKey() {
        return super.getGroupKey();
    }

    @Override
    public String getOwnerName() {
        return super.getOwnerName();
    }

    @Override
    public ChatGroup getChatGroup() {
        return super.getChatGroup();
    }

    @Override
    public String getOwnerAvatar() {
        return super.getOwnerAvatar();
    }

    /**
     * Like the getters, each setter hands its argument straight to ChatMessage without checks, so
     * null strings and zero or negative numbers are stored exactly as ChatMessage stores them.
     */
    @Override
    public void setSent(int sent) {
        super.setSent(sent);
    }

    @Override
    public void setType(String type) {
        super.setType(type);
    }

    @Override
    public void setCreateDate(long createDate) {
        super.setCreateDate(createDate);
    }

    @Override
    public void setLoginUid(long loginUid) {
        super.setLoginUid(loginUid);
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

    @Override
    public void setVersion(String version) {
        super.setVersion(version);
    }

    @Override
    public void setPlatform(String platform) {
        super.setPlatform(platform);
    }

    @Override
    public void setuType(int uType) {
        super.setuType(uType);
    }

    @Override
    public void setGroupId(long groupId) {
        super.setGroupId(groupId);
    }

    @Override
    public void setClientMsgId(long clientMsgId) {
        super.setClientMsgId(clientMsgId);
    }

    @Override
    public void setServerMsgId(long serverMsgId) {
        super.setServerMsgId(serverMsgId);
    }

    @Override
    public void setAppType(String appType) {
        super.setAppType(appType);
    }

    @Override
    public void setAppVer(String appVer) {
        super.setAppVer(appVer);
    }

    @Override
    public void setBodyJson(String bodyJson) {
        super.setBodyJson(bodyJson);
    }

    /**
     * setBody accepts any Object, and this override does not compare it with the message type, so
     * matching body to type rests with the caller or ChatMessage.
     */
    @Override
    public void setBody(Object body) {
        super.setBody(body);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
    }

    @Override
    public void setStacktrace(String stacktrace) {
        super.setStacktrace(stacktrace);
    }

    @Override
    public void setCode(int code) {
        super.setCode(code);
    }

    @Override
    public void setErrMessage(String errMessage) {
        super.setErrMessage(errMessage);
    }

    @Override
    public void setNotify(String notify) {
        super.setNotify(notify);
    }

    @Override
    public void setRetryCount(int retryCount) {
        super.setRetryCount(retryCount);
    }

    @Override
    public void setResend(int resend) {
        super.setResend(resend);
    }

    @Override
    public void setTo(long to) {
        super.setTo(to);
    }

    @Override
    public void setGroupMessage(int groupMessage) {
        super.setGroupMessage(groupMessage);
    }

    @Override
    public void setOwnerId(long ownerId) {
        super.setOwnerId(ownerId);
    }

    @Override
    public void setGroupKey(String groupKey) {
        super.setGroupKey(groupKey);
    }

    @Override
    public void setOwnerName(String ownerName) {
        super.setOwnerName(ownerName);
    }

    @Override
    public void setChatGroup(ChatGroup chatGroup) {
        super.setChatGroup(chatGroup);
    }

    @Override
    public void setOwnerAvatar(String ownerAvatar) {
        super.setOwnerAvatar(ownerAvatar);
    }

    /**
     * The source type, force-update and message-format accessors are declared setter-first, unlike
     * the rest; declaration order has no effect on behaviour.
     */
    @Override
    public void setSourceType(String sourceType) {
        super.setSourceType(sourceType);
    }

    @Override
    public String getSourceType() {
        return super.getSourceType();
    }

    @Override
    public void setForceUpdate(int forceUpdate) {
        super.setForceUpdate(forceUpdate);
    }

    @Override
    public int getForceUpdate() {
        return super.getForceUpdate();
    }

    /**
     * If this value is passed as the format argument of ChatMessageType.getBodyClass, a value of 1
     * selects AssistantBody whatever the type is.
     */
    @Override
    public void setMessageFormat(int messageFormat) {
        super.setMessageFormat(messageFormat);
    }

    @Override
    public int getMessageFormat() {
        return super.getMessageFormat();
    }
}
