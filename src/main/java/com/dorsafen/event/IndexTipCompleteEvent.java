/*
 * Holds the content of a completed index tip: image URL, title, description, a drawable resource
 * id and tips text. Image URL, title and description are public fields and also bean properties.
 * The resource id and the tips text are private and can be reached only through their getters and
 * setters. The three-argument constructor fills the public fields and leaves imgResId at 0 and
 * tips null.
 */
package com.dorsafen.event;

public class IndexTipCompleteEvent {

    public String imageUrl;

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return Title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String desc;

    public String Title;
    private int imgResId;
    private String tips;

    public IndexTipCompleteEvent(String imageUrl, String title, String desc) {
        this.imageUrl = imageUrl;
        Title = title;
        this.desc = desc;
    }

    public IndexTipCompleteEvent() {
    }
}
