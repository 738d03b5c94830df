/*
 * Holds the list of MassMessage details from a group-message query. The list is stored and
 * returned without copying.
 */
package com.welletix.im.model;

import com.welletix.im.aidl.MassMessage;

import java.io.Serializable;
import java.util.List;

public class GroupMsgDetailListResp implements Serializable{

    private List<MassMessage> groupMsgDetailList;

    public List<MassMessage> getGroupMsgDetailList() {
        return groupMsgDetailList;
    }

    public void setGroupMsgDetailList(List<MassMessage> groupMsgDetailList) {
        this.groupMsgDetailList = groupMsgDetailList;
    }
}
