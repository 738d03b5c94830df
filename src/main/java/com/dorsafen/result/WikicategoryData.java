/*
 * Holds one category's id, title and picture URL; entryClassId is a primitive long, so an id
 * missing from the answer reads as 0 rather than null.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * An encyclopaedia category of the knowledge grid.
 */
public class WikicategoryData implements Serializable {
    private long entryClassId;
    private String title;
    private String imgUrl;

    public long getEntryClassId() {
        return entryClassId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
