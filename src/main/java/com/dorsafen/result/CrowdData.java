/*
 * Serializable holder for a cid, a title, an icon address and a type value, each passed through
 * plain getters and setters. cid reads 0 and the Strings read null until set.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class CrowdData implements Serializable{
    private int cid;
    private String title;
    private String iconURL;
    private String typeValue;

    public int getCid() {
        return cid;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
