package com.welletix.im.model.event;

/**
 * A template picked from the list for another screen to use: its content and type.
 */
public class ChooseTemplateEvent {
    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
