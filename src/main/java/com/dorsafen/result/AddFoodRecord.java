package com.dorsafen.result;

import com.welletix.model.BaseModel;

public class AddFoodRecord extends BaseModel {

    /**
     * Has no setter; nothing in this class assigns it.
     */
    private String message;

    /**
     * 返回的操作结果
     * @return
     */
    public String getMessage() {
        return message;
    }
}
