package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

/**
 * Body for "Text" messages and for every type without a body class of its own (prompts, system
 * texts).
 */
public class TextMessageBody extends BaseBody {
    @Expose
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
