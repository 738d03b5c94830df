/*
 * Plain request body for changing an existing template, found by id; title and content carry the
 * new text, set and read without checks.
 */
package com.welletix.im.model;

/**
 * A changed template: its id, new title and content.
 */
public class UpdateTemplateReqBody {
    /**
     * Defaults to 0 if never set.
     */
    private long id;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
}
