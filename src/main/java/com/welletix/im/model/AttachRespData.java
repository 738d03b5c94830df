/*
 * Holds the reply data for a file attachment: an action string, the file size, the file URL and a
 * thumbnail. Every field carries Gson's @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still reads and writes all four.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AttachRespData implements Serializable{

    @Expose
    private String action;
    /**
     * The size is an int, so it cannot exceed Integer.MAX_VALUE (2147483647).
     */
    @Expose
    private int fileSize;
    @Expose
    private String fileUrl;
    @Expose
    private String thumbnail;

    public String getAction() {
        return action;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
