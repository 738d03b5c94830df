/*
 * Holds the data for one notice window on top of ActionBase: an image link, a notice id, params
 * and target page strings, a display tab, a response time and a show flag.
 */
package com.dorsafen.result;

import com.welletix.model.ActionBase;

public class WindowData extends ActionBase {

    /**
     * imageUrl, params, targetPage and displayTab have package access, so other classes in
     * com.dorsafen.result can change them without the setters.
     */
    String imageUrl;
    private int noticeId;
    String params;
    String targetPage;
    int displayTab;
    private int responseDataTime;
    private boolean show;

    /**
     * The explicit no-argument constructor leaves every field at its default.
     */
    public WindowData() {
    }


    public int getDisplayTab() {
        return displayTab;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNoticeId() {
        return noticeId;
    }

    /**
     * getParam and setParam read and write the params field.
     */
    public String getParam() {
        return params;
    }

    public int getResponseDataTime() {
        return responseDataTime;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public boolean isShow() {
        return show;
    }

    public void setDisplayTab(int displayTab) {
        this.displayTab = displayTab;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setParam(String params) {
        this.params = params;
    }

    public void setResponseDataTime(int responseDataTime) {
        this.responseDataTime = responseDataTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }
}
