/*
 * Plain request body for creating a template: typeId, title and content, with getters and setters
 * and no checks.
 */
package com.welletix.im.model;

/**
 * A new custom template: its type, title and content.
 */
public class SaveTemplateReqBody {
    /**
     * Defaults to 0 when never set.
     */
    private long typeId;
    private String title;
    private String content;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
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
}
