/*
 * Parameters for sending a mass message to users picked by keyword. It holds the MassMessageReq
 * payload, a creation time, a doctor type, a group id, the keyword, the owner id, a send key and a
 * token. It only stores values and performs no work.
 */
package com.welletix.im.model;

import java.io.Serializable;

public class MassMessageReqByKeyWordBody implements Serializable{

    /**
     * The nested MassMessageReq carries the message content. This class adds only the targeting
     * and identity fields around it.
     */
    private MassMessageReq chatMessage;
    /**
     * 创建时间，毫秒
     */
    private long createDate;
    /**
     * 医生类型
     */
    private int doctorType;
    /**
     * 群ID
     */
    private Long groupId;

    /**
     * 关键字查询
     */
    private String keyword;
    /**
     * 群主ID
     */
    private long ownerId;
    /**
     * sendKey is a long here, while MassMessageResp stores its sendKey as a String, so passing the
     * value between them needs conversion.
     */
    private long sendKey;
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

    public int getDoctorType() {
        return doctorType;
    }

    /**
     * groupId is a nullable Long, unlike ownerId and sendKey. Null means no group was given.
     */
    public Long getGroupId() {
        return groupId;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getSendKey() {
        return sendKey;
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

    public void setDoctorType(int doctorType) {
        this.doctorType = doctorType;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
