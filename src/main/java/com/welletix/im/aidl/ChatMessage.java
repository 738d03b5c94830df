/*
 * Holds one chat message as a LitePal-backed, Gson-serializable record with a generic body B, plus
 * the metadata to send, store and display it. getItemType feeds a multi-item list adapter. It
 * reads the string type and the direction from getCmd, which compares ownerId with the current uid
 * from BaseCommonUtil, and returns a TYPE_ row constant or 0. getBodyObj rebuilds a typed body
 * from the Gson map that a generic parse leaves behind, choosing the class from type and
 * groupMessage through ChatMessageType. Type, groupMessage and ownerId must therefore be set
 * before either method gives a meaningful result.
 */
package com.welletix.im.aidl;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.internal.LinkedTreeMap;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * Implements MultiItemEntity so that an adapter can call getItemType to pick the row layout for
 * each message.
 */
public class ChatMessage<B> extends DataSupport implements Serializable, MultiItemEntity {

    /**
     * The RIGHT variants go with cmd 0 from getCmd and the LEFT variants with cmd 1.
     */
    public static final int TYPE_MSG_TEXT_LEFT = 1;  //文字消息-对方
    public static final int TYPE_MSG_TEXT_RIGHT = 2;  //文字消息-自身
    public static final int TYPE_MSG_IMAGE_LEFT = 3; // 图片消息-对方
    public static final int TYPE_MSG_IMAGE_RIGHT = 4; //图片消息-自身
    public static final int TYPE_MSG_AUDIO_LEFT = 5; // 语音消息-对方
    public static final int TYPE_MSG_AUDIO_RIGHT = 6; //语音消息-自身
    //偏移填充
    public static final int TYPE_PADDING = 7;
    //标记消息：比如 网络异常！
    public static final int TYPE_PROMPT = 8;
    //卡片消息：对方
    public static final int TYPE_MSG_RICH_LINK_LEFT = 9;
    //卡片消息：自身
    public static final int TYPE_MSG_RICH_LINK_RIGHT = 10;
    //卡片消息：未发送
    public static final int TYPE_MSG_RICHLINK_UNSEND = 11;
    //处方卡片：对方
    public static final int TYPE_MSG_PRECRIBED_DRUG_LEFT = 12;
    //处方卡片：自身
    public static final int TYPE_MSG_PRECRIBED_DRUG_RIGHT = 13;
    //用药指导：对方
    public static final int TYPE_MSG_DRUG_GUIDE_LEFT = 14;
    //用药指导：自身
    public static final int TYPE_MSG_DRUG_GUIDE_RIGHT = 15;
    //图文消息:对方
    public static final int TYPE_MSG_RICH_TEXT_LEFT = 16;
    //图文消息：自身
    public static final int TYPE_MSG_RICH_TEXT_RIGHT = 17;

    /**
     * 消息体
     */
    @Expose
    private B body;

    private String bodyJson;
    @Expose
    private String appType;
    @Expose
    private String appVer;
    /**
     * Held as a reference, not a copy; nothing in this class keeps it consistent with groupId.
     */
    @Expose
    private ChatGroup chatGroup;

    /**
     * 客户端生成的消息发送ID
     */
    @Expose
    private long clientMsgId;

    @Expose
    private long createDate;

    @Expose
    private long sendKey;

    //0发送 1未发送
    @Expose
    private int sent;
    /**
     * The ignore flag keeps this out of the table, so a message loaded through LitePal comes back
     * with code 0.
     */
    @Column(ignore = true)
    @Expose
    private int code;

    @Expose
    private String errMessage;

    @Expose
    private int forceUpdate;
    // 会话key
    @Expose
    private long groupId;
    @Expose
    private String groupKey;
    // 是否群组消息
    @Expose
    private int groupMessage;

    @Expose
    private long loginUid;
    /**
     * 消息格式
     */
    @Expose
    private int messageFormat;

    @Expose
    private long serverMsgId;
    @Expose
    private String platform;

    /**
     * 推送的消息体
     */
    @Column(ignore = true)
    @Expose
    private String notify;

    /**
     * Neither stored nor exposed, so it is only available on the in-memory object that set it.
     */
    @Column(ignore = true)
    private String ownerAvatar;

    @Expose
    private long ownerId;

    @Expose
    private String ownerName;

    /**
     * Stored as given; this class neither increments nor caps it.
     */
    @Expose
    private int retryCount;
    @Column(ignore = true)
    @Expose
    private String sourceType;

    //服务器发送时间
    @Expose
    private long timestamp;

    @Expose
    private long to;
    //暂时用来表示子服务
    @Expose
    private String token;
    /**
     * 消息类型
     * @see ChatMessageType
     */
    @Expose
    private String type;
    /**
     * 设备标识符
     */
    @Column(ignore = true)
    @Expose
    private String deviceId;

    //重发 0：正常 1：重发
    private int resend;

    /**
     * 消息接口版本号
     */
    @Expose
    private String version;

    /**
     * 错误信息返回字段
     */
    @Column(ignore = true)
    @Expose
    private String stacktrace;

    @Expose
    private int uType;

    @Override
    public int getItemType() {
        // The direction is computed once up front from the current uid, so the same message can
        // map to a left or a right row depending on who is logged in.
        int cmd = getCmd();
        // A null or empty type yields TYPE_PADDING before any equals call, so the later
        // type.equals calls never see null.
        if (TextUtils.isEmpty(type)) {
            return TYPE_PADDING;
        }
        // Matching is exact and case sensitive: Text with cmd 0 gives TYPE_MSG_TEXT_RIGHT (2),
        // Text with cmd 1 gives TYPE_MSG_TEXT_LEFT (1), and lower-case text falls through to 0.
        if (type.equals("Text")) {
            if (cmd == 0) {
                return TYPE_MSG_TEXT_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_TEXT_LEFT;
            }
        } else if (type.equals("Image")) {
            if (cmd == 0) {
                return TYPE_MSG_IMAGE_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_IMAGE_LEFT;
            }else{
                return 0;
            }
        } else if (type.equals("Audio")) {
            if (cmd == 0) {
                return TYPE_MSG_AUDIO_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_AUDIO_LEFT;
            }else {
                return 0;
            }
        } else if (type.equals("Template")) {
            // Template and RichLink share the rich link row types, so both use the same layouts.
            if (cmd == 0) {
                return TYPE_MSG_RICH_LINK_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_RICH_LINK_LEFT;
            }else {
                return 0;
            }
        } else if (type.equals("RichLink")) {
            if (cmd == 0) {
                return TYPE_MSG_RICH_LINK_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_RICH_LINK_LEFT;
            }else {
                return 0;
            }
        }else if(type.equals("RichText")){
            if(cmd == 0){
                return TYPE_MSG_RICH_TEXT_RIGHT;
            }else if(cmd == 1){
                return TYPE_MSG_RICH_TEXT_LEFT;
            }else {
                return 0;
            }
        }else if (type.equals("RichLink_UnSend")) {
            // The unsent rich link maps to one row type, whatever the direction.
            return TYPE_MSG_RICHLINK_UNSEND;
        }else if (type.equals("Prescription")) {
            if (cmd == 0) {
                return TYPE_MSG_PRECRIBED_DRUG_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_PRECRIBED_DRUG_LEFT;
            }else {
                return 0;
            }
        }else if (type.equals("DrugGuide")) {
            if (cmd == 0) {
                return TYPE_MSG_DRUG_GUIDE_RIGHT;
            }else if(cmd  == 1){
                return TYPE_MSG_DRUG_GUIDE_LEFT;
            }else {
                return 0;
            }
        }else if(type.equals("Exception")
                || type.equals("PROMPT")
                || type.equals("Finish")
                || type.equals("SysText")
                || type.equals("FinishNoReply")) {
            // Exception, PROMPT, Finish, SysText and FinishNoReply all share the prompt row, again
            // without regard to direction.
            return TYPE_PROMPT;
        } else {
            // Any type string not listed above maps to 0, a value that none of the TYPE_ constants
            // uses.
            return 0;
        }
        return 0;
    }

    public String getAppType() {
        return appType;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public B getBody() {
        return body;
    }

    public B getBodyObj(LinkedTreeMap bodyMap) {
        // Serializes the map back to JSON, then parses that JSON into the class that
        // ChatMessageType.getBodyClass picks for type and groupMessage. The result is returned but
        // not stored in body, so a caller must pass it to setBody to keep it. A null map is
        // written as the JSON null and parses back to null. The cast to B is unchecked, so a class
        // mismatch only fails where the result is used as a specific type.
        String bodyJson = GsonUtil.getCommonGson().toJson(bodyMap);
        Class body = ChatMessageType
                .getBodyClass(type , groupMessage);
        return (B) GsonUtil.getCommonGson().fromJson(bodyJson, body);
    }
    public String getBodyJson() {
        return bodyJson;
    }


    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    // 0：自身发送 1：对方发送
    public int getCmd() {
        // Example: with ownerId 1001 and current uid 1001 this returns 0; any other ownerId,
        // including 0 when it was never set, returns 1.
        return getOwnerId() == BaseCommonUtil.getUid() ? 0 : 1;
    }

    public int getCode() {
        return code;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public int getGroupMessage() {
        return groupMessage;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public int getMessageFormat() {
        return messageFormat;
    }

    public String getNotify() {
        return notify;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }


    public int getResend() {
        return resend;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getSendKey() {
        return sendKey;
    }

    public int getSent() {
        return sent;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTo() {
        return to;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    /**
     * Stores the object only; bodyJson stays as it was, so the two can disagree until one of them
     * is set again.
     */
    public void setBody(B body) {
        this.body = body;
    }

    public void setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * Changing this flag can change the class getBodyObj parses into, because it is passed to
     * ChatMessageType.getBodyClass along with type.
     */
    public void setGroupMessage(int groupMessage) {
        this.groupMessage = groupMessage;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public void setMessageFormat(int messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    /**
     * Changing the owner flips the result of getCmd, and with it the left or right row type from
     * getItemType.
     */
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResend(int resend) {
        this.resend = resend;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Drives both getItemType and the body class that getBodyObj chooses; it does not re-parse a
     * body that is already stored.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Plain accessor; this class uses uType in no derivation.
     */
    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

}
