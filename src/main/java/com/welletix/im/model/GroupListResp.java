/*
 * Wraps a list of ChatGroup entries. The type parameter B passes straight through to ChatGroup<B>.
 */
package com.welletix.im.model;

import com.welletix.im.aidl.ChatGroup;

import java.io.Serializable;
import java.util.List;

public class GroupListResp<B> implements Serializable {
    List<ChatGroup<B>> groupList;

    public List<ChatGroup<B>> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<ChatGroup<B>> groupList) {
        this.groupList = groupList;
    }
}
