package com.welletix.jkysim.aidl;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.util.ChatMessageUtil;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 与服务器交互的消息bean
 */
public class ChatMessage extends DataSupport implements Serializable {


    //////////////////////////////////// 消息体 ////////////////////////////////////
    private String bodyJson;
    public static final String TYPE_LOGIN = "Login";       // 登录

    public static final String TYPE_TEXT = "Text";         // 文本
    public static final String TYPE_IMAGE = "Image";       // 图片
    public static final String TYPE_AUDIO = "Audio";       // 声音
    public static final String TYPE_TEMPLATE = "Template"; // 模版

    public static final String TYPE_REV = "REV";           // 回执
    public static final String TYPE_ACK = "ACK";           // 收到新消息

    public static final String TYPE_LOGINKEEP = "LoginKeep";
    public static final String TYPE_LOGINOUT = "LoginOut";  // 登出
    public static final String TYPE_LOGINSUCCESS = "LoginSuccess";  // 鉴权成功
    public static final String TYPE_EXCEPTION = "Exception";  // 异常


    @Expose
    private String type;
    @Expose
    private String version;// 版本号
    @Expose
    private long clientMsgId;// 本地id
    @Expose
    private long serverMsgId;// 网络端id （服务器返回消息时）

    @Expose
    private String token;// 用户token
    @Expose
    private long groupId;// 会话ID
    @Expose
    private long ownerId;// 用户id
    @Expose
    private String ownerName;// 用户名
    @Expose
    private String appVer;// 版本号
    @Expose
    private String platform;// 操作系统，例如：android
    @Expose
    private String appType;// app类型，例如：dt pt tangfang
    @Expose
    private long createDate;// 发出去的时间
    private long timestamp;//收到新消息时间，用于排序
    @Expose
    private long to;// 发送的目标用户id 没有会话时传递给服务器
    @Expose
    private ChatGroup chatGroup;// 群
    @Expose
    private ChatMessageBody body;// 消息内容 根据类型不同而不同
    @Expose
    private int retryCount;// 重试次数
    @Expose
    private int forceUpdate;
    /**
     * Holds a Command send-state value. Messages from createBaseMessage start at SENDING, and 0
     * means never set.
     */
    @Expose
    private int sent;//发送状态
    @Expose
    private String groupKey;//没有会话ID时发送所用的标识
    @Expose
    @Column(ignore = true)
    private String sourceType;// 来源 APP 类型   doctor or patient
    @Expose
    @Column(ignore = true)
    private String stacktrace;// 接受到数据解析错误时产生的异常信息
    @Expose
    @Column(ignore = true)
    private String errMessage;// 发送过程中的错误信息
    /**
     * This error code is local to one message's send attempt and unrelated to the response codes
     * in ActionBase.
     */
    @Expose
    @Column(ignore = true)
    private int code;// 发送过程的错误码
    @Column(ignore = true)
    private String ownerAvatar;// 用户头像的Url
    private int resend; // 是否需要重新发送回话

    /**
     * Returns "" when the message or its body is null. Audio, image and template get fixed
     * placeholders. Any other type returns the body text, which may itself be null.
     */
    public static String getChatGroupContent(ChatMessage messageItem) {
        if (messageItem == null || messageItem.getBody() == null)
            return "";
        if (messageItem.getType().equals(TYPE_AUDIO)) {
            return "[音频]";
        } else if (messageItem.getType().equals(TYPE_IMAGE)) {
            return "[图片]";
        } else if(messageItem.getType().equals(ChatMessage.TYPE_TEMPLATE)){
            return "[健康处方]";
        }
        return messageItem.getBody().getText();
    }
    /**
     * Sender identity comes from the current login at call time. appType falls back to "other"
     * when IMGlobal.TYPE matches none of the three known apps.
     */
    public static ChatMessage createBaseMessage() {
        ChatMessage baseMessage = new ChatMessage();
        baseMessage.setOwnerId(BaseCommonUtil.getUid());
        baseMessage.setOwnerName(BaseCommonUtil.getNickName());
        baseMessage.setVersion("2.0");
        baseMessage.setAppVer(Const.getAppVer(IMGlobal.context));
        baseMessage.setCreateDate(System.currentTimeMillis());
        baseMessage.setPlatform("android");
        String appType = "other";
        if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            appType = "tangfang";
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            appType = "dt";
        } else if(IMGlobal.TYPE == IMGlobal.PATIENT){
            appType = "pt";
        }
        baseMessage.setAppType(appType);
        // Every new outgoing message starts as SENDING until something updates its state.
        baseMessage.setSent(Command.SENDING);

        return baseMessage;
    }

    /**
     * 创建消息体
     *
     * @param type 只创建一般的类型, 如果是后续的回执等消息体其他字段需要自己填写
     * @return
     */
    public static ChatMessage createChatMessage(String type, long groupId) {
        // Callers fill the empty body according to type. Receipt-style messages need their other
        // fields set by hand.
        ChatMessageBody cb = new ChatMessageBody();
        ChatMessage bm = createBaseMessage();
        bm.setType(type);
        // Overwrites the createDate set in createBaseMessage with a later clock read, so the two
        // may differ by a few milliseconds.
        bm.setCreateDate(System.currentTimeMillis());
        bm.setRetryCount(0);
        bm.setGroupId(groupId);
        // clientMsgId is the creation millisecond, moved forward when needed so that every
        // message created in this process gets a distinct id.
        bm.setClientMsgId(ChatMessageUtil.nextClientMsgId());
        bm.setToken(BaseCommonUtil.getToken());
        bm.setBody(cb);
        return bm;
    }


    /**
     * groupId stays 0 here. The receiver id in "to" plus groupKey identify the conversation until
     * the server assigns a group.
     */
    public static ChatMessage createChatMessageByGroupNotExisted(String type, long receiverUserId) {
        ChatMessageBody cb = new ChatMessageBody();
        ChatMessage bm = createBaseMessage();

        bm.setType(type);
        bm.setCreateDate(System.currentTimeMillis());
        bm.setTo(receiverUserId);
        bm.setRetryCount(0);
        // groupKey is the current millisecond as a decimal string. It is read separately from
        // clientMsgId, so the two values can differ.
        bm.setGroupKey(System.currentTimeMillis() + "");
        bm.setClientMsgId(ChatMessageUtil.nextClientMsgId());
        bm.setToken(BaseCommonUtil.getToken());
        bm.setBody(cb);
        return bm;
    }


    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public ChatMessageBody getBody() {
        return body;
    }

    public void setBody(ChatMessageBody body) {
        this.body = body;
    }


    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Extends DataSupport so LitePal can persist the body as its own record.
     */
    public static class ChatMessageBody extends DataSupport implements Serializable {

        /**
         * audioLength : 0
         * desc : string
         * fileSize : 0
         * fileUrl : string
         * height : 0
         * imIconImg : string
         * templateId : 0
         * text : string
         * thumbnail : string
         * title : string
         * width : 0
         */
        @Expose
        private String text;// 文本内容
        @Expose
        private String thumbnail;// 图片/视频缩略图
        @Expose
        private int width;// 图片/视频宽度
        @Expose
        private int height;// 图片/视频高度
        @Expose
        private long fileSize;// 图片/视频/音频文件大小
        @Expose
        private String fileUrl;// 图片/视频/音频 文件路径
        @Expose
        private long audioLength;// 音频毫秒数
        @Expose
        private String localFileUrl;// 本地 文件路径
        @Expose
        private String thumbnailLocal;// 本地缩略图路径
        @Expose
        private long templateId;// 消息模板id
        @Expose
        private String title;// 消息模板标题
        @Expose
        private String desc;// 消息模板内容描述
        @Expose
        private String imIconImg;// 消息模板图标地址

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public long getAudioLength() {
            return audioLength;
        }

        public void setAudioLength(long audioLength) {
            this.audioLength = audioLength;
        }

        public String getLocalFileUrl() {
            return localFileUrl;
        }

        public void setLocalFileUrl(String localFileUrl) {
            this.localFileUrl = localFileUrl;
        }

        public String getThumbnailLocal() {
            return thumbnailLocal;
        }

        public void setThumbnailLocal(String thumbnailLocal) {
            this.thumbnailLocal = thumbnailLocal;
        }

        public long getTemplateId() {
            return templateId;
        }

        public void setTemplateId(long templateId) {
            this.templateId = templateId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImIconImg() {
            return imIconImg;
        }

        public void setImIconImg(String imIconImg) {
            this.imIconImg = imIconImg;
        }

    }

    public String getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
    }

    /**
     * Classifies by comparing ownerId with the current uid. If a different user logs in, the same
     * stored message flips between CMD_SEND and CMD_RECV.
     */
    public int getCmd() {
        if (getOwnerId() == BaseCommonUtil.getUid()) {
            return Command.CMD_SEND;
        } else {
            return Command.CMD_RECV;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public int getResend() {
        return resend;
    }

    public void setResend(int resend) {
        this.resend = resend;
    }
}
