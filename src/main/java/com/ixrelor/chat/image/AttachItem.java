package com.ixrelor.chat.image;

import com.ixrelor.network.JsonUtil;

/**
 * The content of an older-version image message: the uploaded file's url, its thumbnail and size.
 * The message carries its JSON form (toString).
 */
public class AttachItem {
    private String fileUrl;
    private String thumbnail;
    private String fileSize;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return JsonUtil.convertObjToJson(this);
    }
}
