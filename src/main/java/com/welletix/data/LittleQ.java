/*
 * Serializable holder for one assistant question: its id, text, reply, status, add time and the
 * diabetes type as a string. All fields are set and read through plain accessors with no checks.
 */
package com.welletix.data;

import java.io.Serializable;

/**
 * A question to the assistant and its reply; status 2 means answered.
 */
public class LittleQ implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Its accessors are named getqId and setqId, after this field name.
     */
    private long qId;
    private String question;
    private String reply;
    /**
     * 2 marks an answered question per the class comment; no other value is given a meaning here,
     * and 0 is the default when unset.
     */
    private int status;
    private long addTime;
    private String diabatesTypeStr;

    public long getqId() {
        return qId;
    }

    public void setqId(long qId) {
        this.qId = qId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getDiabatesTypeStr() {
        return diabatesTypeStr;
    }

    public void setDiabatesTypeStr(String diabatesTypeStr) {
        this.diabatesTypeStr = diabatesTypeStr;
    }
}
