/*
 * Serializable holder for a share request: link, title, content, desc, and a picture given either
 * as imageUrl or as imageData. Fields are set and read through plain accessors; nothing here
 * checks that they are filled or chooses between the two picture fields.
 */
package com.welletix.data;

import java.io.Serializable;

/**
 * What a web page asks to share: the link, its title and text, and a picture (by address or as data).
 */
public class SharePojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String link;
    private String title;
    private String content;
    private String desc;
    private String imageUrl;
    /**
     * The picture carried as a string instead of an address; which picture field gets used is left
     * to the code that reads this object.
     */
    private String imageData;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
