package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A health recipe (guidance page) a doctor can send in a chat as a "Template" message.
 */
public class HealthRecipePojo implements Serializable {
    @Expose
    private long id;
    @Expose
    private String title;
    @Expose
    private String desc;
    @Expose
    private String imIconImg;
    @Expose
    private String listImg;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImIconImg() {
        return imIconImg;
    }

    public String getListImg() {
        return listImg;
    }
}
