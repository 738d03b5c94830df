package com.dorsafen.result;

import java.io.Serializable;

/**
 * The diet guide rule text.
 */
public class GuideRuleData implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
