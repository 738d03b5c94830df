/*
 * Body for RichText messages holding text, a list of image strings and receiver names. Its three
 * exposed fields share their names with three of AssistantBody's, which also adds uidCount, so
 * both map the same JSON keys for them.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RichTextBody extends BaseBody {@Expose
    private List<String> imageList;
    @Expose
    private String receiveNames;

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

    @Expose
    private String text;
}
