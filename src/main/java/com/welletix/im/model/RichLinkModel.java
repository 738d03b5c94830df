package com.welletix.im.model;

import java.io.Serializable;

/**
 * A rich link (card) handed to the chat screen, e.g. by a web page, to be sent as a "RichLink"
 * message. opt tells the chat what to do with it.
 */
public class RichLinkModel implements Serializable {
    public enum IMOption {
        /** Send the card as soon as the chat opens. */
        DIRECT_SENDING_RICHLINK
    }

    private String linkTitle;
    private String linkDetail;
    private String linkAddress;
    private String linkImg;
    private IMOption opt;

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

    public IMOption getOpt() {
        return opt;
    }

    public void setOpt(IMOption opt) {
        this.opt = opt;
    }
}
