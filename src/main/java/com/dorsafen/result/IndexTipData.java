package com.dorsafen.result;

import java.io.Serializable;

/**
 * Serializable tip with an image url, target page, description and title. Its equality and hash
 * are both built from toString, which joins title, imgUrl, targetPage and tipsDes in that order.
 */
public class IndexTipData implements Serializable {


    private String imgUrl;
    private String targetPage;
    private String tipsDes;
    private String title;


    /**
     * Two tips are equal when their joined strings match, and null fields join as the text "null".
     * Objects of any other type fall back to Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IndexTipData) {
            IndexTipData data = (IndexTipData) o;
            return toString().equals(data.toString());
        }
        return super.equals(o);
    }

    /**
     * Built from the same string as equals, so tips that are equal always hash alike. Changing a
     * field after the tip is placed in a hash-based set changes its hash.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public String getTipsDes() {
        return tipsDes;
    }

    public String getTitle() {
        return title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }

    public void setTipsDes(String tipsDes) {
        this.tipsDes = tipsDes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return getTitle() + getImgUrl() + getTargetPage() + getTipsDes();
    }
}
