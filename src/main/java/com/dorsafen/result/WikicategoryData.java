package com.dorsafen.result;

import java.io.Serializable;

/**
 * An encyclopaedia category of the knowledge grid.
 */
public class WikicategoryData implements Serializable {
    private String title;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
