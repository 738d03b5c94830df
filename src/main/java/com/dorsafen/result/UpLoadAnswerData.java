package com.dorsafen.result;

import java.io.Serializable;

/**
 * One answer of an exam as sent to the server: the question (topicId) and the chosen option (optionId).
 */
public class UpLoadAnswerData implements Serializable {
    private Long topicId;
    private Long optionId;

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }
}
