/*
 * Models one conversation entry: a record that LitePal can store through DataSupport and that Gson
 * can serialize through its @Expose fields. It carries the owner uid, group id, type, unread
 * count, participant names and the latest message. Fields marked @Column(ignore = true) travel in
 * memory and in JSON but get no table column, and a Gson set to require @Expose skips the fields
 * without it. The static factories stamp whatever uid BaseCommonUtil reports at call time as the
 * owner. Apart from getProxyDoctorId, the accessors store and return values exactly as given.
 */
package com.welletix.im.aidl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welletix.jkysbase.BaseCommonUtil;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * The type parameter only types the latest-message field; its getter and setter use the raw
 * ChatMessage type, so the compiler does not check that the two agree.
 */
public class ChatGroup<B> extends DataSupport implements Serializable {
    //药店会话分组的会话类型
    public static final int DRUG_STROE_GROUP_TYPE = 5;

    @Expose
    private String comment;
    // 自己
    @Expose
    private long ownerId;
    // 会话类型
    @Expose
    private int type;
    // 会话id
    @SerializedName("id")
    @Expose
    private long groupId;

    /**
     * createSystemGroup sets this to the current time in milliseconds; the other two factories
     * leave it at 0.
     */
    @Expose
    private long time;


    // 最后一条消息
    @Expose
    private ChatMessage<B> chatMessage;

    // 未读数
    @Expose
    private int unread;

    // 病人
    @Expose
    private long patientId;

    /**
     * The ignore flag keeps this out of the table, so a group loaded through LitePal has this list
     * null even if it was set before saving; Gson still includes it.
     */
    @Column(ignore = true)
    @Expose
    private List<Long> groupUserIds;


    @Column(ignore = true)
    @Expose
    private String notify;

    /**
     * Neither stored as a column nor exposed to Gson, so it exists only on the in-memory object
     * that set it.
     */
    @Column(ignore = true)
    private String patientAvatar;

    @Expose
    private String patientName;

    /**
     * 医生头像
     */
    @Column(ignore = true)
    private String doctorAvatar;

    @Expose
    private String doctorName;

    @Expose
    private long doctorId;

    // 服务ID
    @Expose
    private long serviceId;

    @Expose
    private String name;

    @Expose
    private String nickName;

    @Expose
    private String groupName;
    @Expose
    private String content;

    @Expose
    private long gmtCreate;

    @Expose
    private long gmtModified;


    /**
     * 代理医生
     * null/0为不在组内
     */
    @Expose
    private Long proxyDoctorId;

    private String groupUserIdsStr;


    /**
     * 分组标题名
     */
    @Expose
    private String groupTitle;

    /**
     * Sets only the owner and the group id; type, time, unread and every other field keep their
     * defaults of 0 or null.
     */
    public static ChatGroup createChatGroup(long groupId) {
        ChatGroup chatGroup = new ChatGroup();
        chatGroup.setOwnerId(BaseCommonUtil.getUid());
        chatGroup.setGroupId(groupId);
        return chatGroup;
    }

    /**
     * 服务助理
     */
    public static ChatGroup createServiceGroup() {
        // Every call builds a group with the same fixed id -2000 for the current uid, with type
        // and time left at 0.
        ChatGroup chatGroup = new ChatGroup();
        chatGroup.setOwnerId(BaseCommonUtil.getUid());
        chatGroup.setGroupId(-2000);
        return chatGroup;

    }

    /**
     * Like the other factories, but also sets time to now and type to -1; every group this method
     * creates shares the fixed id -3000.
     */
    public static ChatGroup createSystemGroup(){
        ChatGroup chatGroup = new ChatGroup();
        chatGroup.setOwnerId(BaseCommonUtil.getUid());
        chatGroup.setGroupId(-3000);
        chatGroup.setTime(System.currentTimeMillis());
        chatGroup.setType(-1);
        return  chatGroup;
    }

    /**
     * Returns the raw type, so getBody on the result yields Object and callers must cast the body
     * themselves.
     */
    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this group.
     */
    public List<Long> getGroupUserIds() {
        return groupUserIds;
    }

    public String getGroupUserIdsStr() {
        return groupUserIdsStr;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNotify() {
        return notify;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getPatientAvatar() {
        return patientAvatar;
    }

    public long getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public Long getProxyDoctorId() {
        // Treats a stored 0 the same as null: 0L gives null, null gives null, and 12L gives 12L.
        // The boxed Long lets callers tell a missing id from a real one.
        if (proxyDoctorId != null && proxyDoctorId == 0) {
            return null;
        }
        return proxyDoctorId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getUnread() {
        return unread;
    }

    /**
     * Accepts any ChatMessage regardless of the type parameter and keeps the reference, not a
     * copy.
     */
    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setGroupUserIds(List<Long> groupUserIds) {
        this.groupUserIds = groupUserIds;
    }

    public void setGroupUserIdsStr(String groupUserIdsStr) {
        this.groupUserIdsStr = groupUserIdsStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPatientAvatar(String patientAvatar) {
        this.patientAvatar = patientAvatar;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Stores 0 as given; only getProxyDoctorId maps it to null, so code that reads the field
     * directly sees 0.
     */
    public void setProxyDoctorId(Long proxyDoctorId) {
        this.proxyDoctorId = proxyDoctorId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Any int is stored; nothing here checks it against DRUG_STROE_GROUP_TYPE or against the -1
     * used by createSystemGroup.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
