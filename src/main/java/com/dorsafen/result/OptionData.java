package com.dorsafen.result;

import java.io.Serializable;

/**
 * One option of an exam question: its id, the question's id (topicId) and its text.
 */
public class OptionData implements Serializable {
    private long id;
    private long topicId;
    private String content;

    public long getId() {
        return id;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getContent() {
        return content;
    }
}
