package com.welletix.im.model.event;

/**
 * A template filled in on a template screen: posted to send it in the chat, or saved as a custom
 * template of type id.
 */
public class TemplateListBeanEvent {
    private int id;
    private String title;
    private String content;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
