package com.dorsafen.model;

import com.welletix.model.BaseModel;

public class TaskIncentiveData extends BaseModel {

    private boolean succeed;
    /**
     * Has no setter, so it stays null unless filled by reflection.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
