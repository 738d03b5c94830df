package com.welletix.im.model;

import com.welletix.im.aidl.ChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a group's message history from the server. Bodies arrive as maps; the caller turns each
 * into its body class with ChatMessage.getBodyObj.
 */
public class HistoryMessageListResp implements Serializable {
    private List<ChatMessage> messageList;

    public List<ChatMessage> getMessageList() {
        return messageList;
    }
}
