/*
 * Holds one slide entry with a creation time, id, title and URL. When gmtCreate is set, getTitle
 * returns that time as yyyy-MM-dd text in place of the stored title.
 */
package com.welletix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class ImageSliderBaseData implements Serializable {
    private Long gmtCreate;

    /**
     * Gson fills idX from the JSON key "id".
     */
    @SerializedName("id")
    public Long idX;

    public String title;

    public String url;

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public Long getIdX() {
        return idX;
    }

    /**
     * SimpleDateFormat.format reads a Number as epoch milliseconds in the default time zone, so
     * devices in different zones can show different days; a null time gives "".
     */
    public String getTimeYMD() {
        if (gmtCreate != null) {
            return new SimpleDateFormat("yyyy-MM-dd").format(gmtCreate);
        }
        return "";
    }

    public String getTitle() {
        return TextUtils.isEmpty(getTimeYMD()) ? title : getTimeYMD();
    }

    public String getUrl() {
        return url;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setIdX(Long idX) {
        this.idX = idX;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
