/*
 * Names the task whose reward is asked for, plus an integer client type; the user and token come
 * from the ReqBase fields that ActionUtil.setCommonRequestBody fills.
 */
package com.welletix.jkysinterface.model.req;

import java.io.Serializable;

/**
 * Request for the reward of a finished task.
 */
public class GetRewarReq extends ReqBase {
    private static final long serialVersionUID = 1L;
    private int clientType;
    private String taskName;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
