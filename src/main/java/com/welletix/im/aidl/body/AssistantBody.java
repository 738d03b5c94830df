/*
 * Body that ChatMessageType.getBodyClass returns for any message with format 1. It holds text, a
 * list of image strings, receiver names and a receiver count. All four fields carry @Expose, so a
 * Gson instance that honours the annotation reads and writes each of them.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AssistantBody extends BaseBody {
    @Expose
    private List<String> imageList;
    @Expose
    private String receiveNames;
    @Expose
    private String text;

    public int getUidCount() {
        return uidCount;
    }

    public void setUidCount(int uidCount) {
        this.uidCount = uidCount;
    }

    @Expose
    private int uidCount;
    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getReceiveNames() {
        return receiveNames;
    }

    public void setReceiveNames(String receiveNames) {
        this.receiveNames = receiveNames;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
