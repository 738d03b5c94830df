/*
 * Specializes the generic chat message so that its payload is typed as AssistantBody. Every
 * override forwards directly to the matching ChatMessage method and adds no fields, checks or side
 * effects. All state therefore lives in the inherited fields, and reads return exactly what the
 * inherited setters or deserialization stored. The subclass changes only types: getBody, setBody
 * and getBodyObj are declared with AssistantBody, so callers get the payload without a cast, and
 * the cast happens inside this class instead.
 */
package com.welletix.im.aidl;

import com.google.gson.internal.LinkedTreeMap;
import com.welletix.im.aidl.body.AssistantBody;

/**
 * Adds no fields of its own, so an instance holds exactly the inherited ChatMessage state and
 * differs only in the static type of its body.
 */
public class AssistantMessage extends ChatMessage<AssistantBody> {
    @Override
    public String getAppType() {
        return super.getAppType();
    }

    @Override
    public String getAppVer() {
        return super.getAppVer();
    }

    @Override
    public String getBodyJson() {
        return super.getBodyJson();
    }

    /**
     * Returns the raw ChatGroup type, so the group's own type argument is not visible to callers
     * here.
     */
    @Override
    public ChatGroup getChatGroup() {
        return super.getChatGroup();
    }

    @Override
    public long getClientMsgId() {
        return super.getClientMsgId();
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public long getCreateDate() {
        return super.getCreateDate();
    }

    @Override
    public String getErrMessage() {
        return super.getErrMessage();
    }

    @Override
    public int getForceUpdate() {
        return super.getForceUpdate();
    }

    @Override
    public long getGroupId() {
        return super.getGroupId();
    }

    @Override
    public String getGroupKey() {
        return super.getGroupKey();
    }

    /**
     * This inherited flag is passed, together with getType, to ChatMessageType.getBodyClass by
     * getBodyObj, so it helps decide which class a body map is parsed into.
     */
    @Override
    public int getGroupMessage() {
        return super.getGroupMessage();
    }

    @Override
    public long getLoginUid() {
        return super.getLoginUid();
    }

    @Override
    public int getMessageFormat() {
        return super.getMessageFormat();
    }

    @Override
    public String getNotify() {
        return super.getNotify();
    }

    @Override
    public String getOwnerAvatar() {
        return super.getOwnerAvatar();
    }

    @Override
    public long getOwnerId() {
        return super.getOwnerId();
    }

    @Override
    public String getOwnerName() {
        return super.getOwnerName();
    }

    @Override
    public String getPlatform() {
        return super.getPlatform();
    }

    @Override
    public int getResend() {
        return super.getResend();
    }

    @Override
    public int getRetryCount() {
        return super.getRetryCount();
    }

    @Override
    public long getSendKey() {
        return super.getSendKey();
    }

    @Override
    public int getSent() {
        return super.getSent();
    }

    @Override
    public long getServerMsgId() {
        return super.getServerMsgId();
    }

    @Override
    public String getSourceType() {
        return super.getSourceType();
    }

    @Override
    public String getStacktrace() {
        return super.getStacktrace();
    }

    @Override
    public long getTimestamp() {
        return super.getTimestamp();
    }

    @Override
    public long getTo() {
        return super.getTo();
    }

    @Override
    public String getToken() {
        return super.getToken();
    }

    /**
     * The type string read here also drives getItemType in ChatMessage, which maps it to a list
     * row type.
     */
    @Override
    public String getType() {
        return super.getType();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public int getuType() {
        return super.getuType();
    }

    /**
     * Each setter from here on stores into the inherited field with no validation, so null strings
     * and zero or negative numbers are kept as given.
     */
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

    @Override
    public void setChatGroup(ChatGroup chatGroup) {
        super.setChatGroup(chatGroup);
    }

    @Override
    public void setClientMsgId(long clientMsgId) {
        super.setClientMsgId(clientMsgId);
    }

    @Override
    public void setCode(int code) {
        super.setCode(code);
    }

    @Override
    public void setCreateDate(long createDate) {
        super.setCreateDate(createDate);
    }

    @Override
    public void setErrMessage(String errMessage) {
        super.setErrMessage(errMessage);
    }

    @Override
    public void setForceUpdate(int forceUpdate) {
        super.setForceUpdate(forceUpdate);
    }

    @Override
    public void setGroupId(long groupId) {
        super.setGroupId(groupId);
    }

    @Override
    public void setGroupKey(String groupKey) {
        super.setGroupKey(groupKey);
    }

    @Override
    public void setGroupMessage(int groupMessage) {
        super.setGroupMessage(groupMessage);
    }

    @Override
    public void setLoginUid(long loginUid) {
        super.setLoginUid(loginUid);
    }

    @Override
    public void setMessageFormat(int messageFormat) {
        super.setMessageFormat(messageFormat);
    }

    @Override
    public void setNotify(String notify) {
        super.setNotify(notify);
    }

    @Override
    public void setOwnerAvatar(String ownerAvatar) {
        super.setOwnerAvatar(ownerAvatar);
    }

    @Override
    public void setOwnerId(long ownerId) {
        super.setOwnerId(ownerId);
    }

    @Override
    public void setOwnerName(String ownerName) {
        super.setOwnerName(ownerName);
    }

    @Override
    public void setPlatform(String platform) {
        super.setPlatform(platform);
    }

    @Override
    public void setResend(int resend) {
        super.setResend(resend);
    }

    @Override
    public void setRetryCount(int retryCount) {
        super.setRetryCount(retryCount);
    }

    @Override
    public void setSendKey(long sendKey) {
        super.setSendKey(sendKey);
    }

    @Override
    public void setSent(int sent) {
        super.setSent(sent);
    }

    @Override
    public void setServerMsgId(long serverMsgId) {
        super.setServerMsgId(serverMsgId);
    }

    @Override
    public void setSourceType(String sourceType) {
        super.setSourceType(sourceType);
    }

    @Override
    public void setStacktrace(String stacktrace) {
        super.setStacktrace(stacktrace);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
    }

    @Override
    public void setTo(long to) {
        super.setTo(to);
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

    /**
     * Changing the type does not convert a body that is already stored; only later getBodyObj and
     * getItemType calls see the new value.
     */
    @Override
    public void setType(String type) {
        super.setType(type);
    }

    @Override
    public void setVersion(String version) {
        super.setVersion(version);
    }

    @Override
    public void setuType(int uType) {
        super.setuType(uType);
    }

    /**
     * Returns what setBody stored or what deserialization filled in, or null if neither has
     * happened; getBodyObj does not fill this field.
     */
    @Override
    public AssistantBody getBody() {
        return super.getBody();
    }

    /**
     * The inherited method builds the body from the class that ChatMessageType.getBodyClass picks
     * for getType and getGroupMessage, and returns it through an unchecked B. Because this
     * override declares AssistantBody, the compiler inserts a cast here, so a type that resolves
     * to a class other than AssistantBody raises ClassCastException in this method.
     */
    @Override
    public AssistantBody getBodyObj(LinkedTreeMap treeMap) {
        return super.getBodyObj(treeMap);
    }

    /**
     * Stores the typed body in the inherited field; bodyJson is a separate field and this call
     * leaves it unchanged.
     */
    @Override
    public void setBody(AssistantBody body) {
        super.setBody(body);
    }
}
