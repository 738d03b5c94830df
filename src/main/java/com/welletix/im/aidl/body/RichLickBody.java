package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

/**
 * Body for "RichLink" messages: a card with a title, a detail line, an image and the address it
 * opens. RichLinkModel carries the same four fields outside a message.
 */
public class RichLickBody extends BaseBody {
    @Expose
    private String linkTitle;
    @Expose
    private String linkDetail;
    @Expose
    private String linkAddress;
    @Expose
    private String linkImg;

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkDetail() {
        return linkDetail;
    }

    public void setLinkDetail(String linkDetail) {
        this.linkDetail = linkDetail;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }
}
