/*
 * Base for the audio and image bodies, holding fileUrl and localFileUrl as two independent strings
 * exposed to Gson; neither setter touches the other.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class FileMessageBody extends BaseBody {

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    @Expose
    private String fileUrl;
    @Expose
    private String localFileUrl;
}
