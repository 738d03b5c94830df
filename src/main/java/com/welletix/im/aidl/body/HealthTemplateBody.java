/*
 * Body that getBodyClass returns for Template messages. It carries a numeric templateId plus
 * title, description and icon image strings, all @Expose fields mapped by Gson. As a primitive
 * long, templateId reads back as 0 when absent or null.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class HealthTemplateBody extends BaseBody {
    @Expose
    private String desc;
    @Expose
    private String imIconImg;
    @Expose
    private long templateId;
    @Expose
    private String title;


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImIconImg() {
        return imIconImg;
    }

    public void setImIconImg(String imIconImg) {
        this.imIconImg = imIconImg;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
