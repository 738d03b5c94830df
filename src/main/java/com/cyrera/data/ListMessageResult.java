package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/** A page of the user's messages, each a buddy's comment or like; baseLine is the next page's cursor. */
public class ListMessageResult extends NetWorkResult {
    private String baseLine;
    private List<Comment> messageList;

    public String getBaseLine() {
        return baseLine;
    }

    public List<Comment> getMessageList() {
        return messageList;
    }
}
