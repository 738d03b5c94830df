/*
 * Carries the result of an image upload: an action string, a response time as a long and the
 * resulting url, each behind a plain getter and setter.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

public class H5UploadImgData extends BaseModel {

    private String action;
    private long responseDataTime;
    private String url;

    public String getAction() {
        return action;
    }

    public long getResponseDataTime() {
        return responseDataTime;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResponseDataTime(long responseDataTime) {
        this.responseDataTime = responseDataTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
