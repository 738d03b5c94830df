package com.ixrelor.chat.image;

import com.ixrelor.network.JsonUtil;

/**
 * The older IM version's file upload: what is sent with the file (name, offset, status, the user's
 * name, token and app) and what the file server answers (the stored file's url, thumbnail and
 * size). Its JSON form (toString) is the upload's "detail" parameter.
 */
public class AttachDetail {
    private String fileName;
    private int fileStatus;
    private long srcOffset;
    private String userToken;
    private String userName;
    private String appName;
    private String fileUrl;
    private String thumbnail;
    private String fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setSrcOffset(long srcOffset) {
        this.srcOffset = srcOffset;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        return JsonUtil.convertObjToJson(this);
    }
}
