/*
 * Response adding a long qId and an int atWork to the fields it inherits from ActionBase, each
 * with a plain getter and setter.
 */
package com.welletix.data;

import com.welletix.model.ActionBase;

public class LittleQCommitResult extends ActionBase {
    private long qId;
    private int atWork;

    public int getAtWork() {
        return atWork;
    }

    public long getqId() {
        return qId;
    }

    public void setAtWork(int atWork) {
        this.atWork = atWork;
    }

    public void setqId(long qId) {
        this.qId = qId;
    }

}
