/*
 * Response model with a single succeed flag; getMessage only passes BaseModel's message through
 * unchanged.
 */
package com.dorsafen.model;

import com.welletix.model.BaseModel;

public class TaskIncentiveData extends BaseModel {

    private boolean succeed;

    public String getMessage() {
        return super.getMessage();
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
