package com.dorsafen.result;

import java.io.Serializable;

/**
 * A recipe of the diet plan list; cid is the paging cursor.
 */
public class ReceipeData implements Serializable {
    private int cid;
    private String title;
    private String introduceInfo;
    private String imageUrl;
    private String imageUrlOne;

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduceInfo() {
        return introduceInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlOne() {
        return imageUrlOne;
    }
}
