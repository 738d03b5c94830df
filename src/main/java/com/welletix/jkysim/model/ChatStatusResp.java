package com.welletix.jkysim.model;

import com.welletix.model.BaseModel;

/**
 * The state of a drug store consultation of an IM group, as the store advisory request answers.
 */
public class ChatStatusResp extends BaseModel {
    private int status;

    public int getStatus() {
        return status;
    }
}
