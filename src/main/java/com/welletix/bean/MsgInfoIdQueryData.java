/*
 * Response built on ActionBase that carries a single long msgInfoId, which is 0 until set.
 */
package com.welletix.bean;

import com.welletix.model.ActionBase;

public class MsgInfoIdQueryData extends ActionBase {

    private long msgInfoId;

    public long getMsgInfoId() {
        return msgInfoId;
    }

    public void setMsgInfoId(long msgInfoId) {
        this.msgInfoId = msgInfoId;
    }
}
