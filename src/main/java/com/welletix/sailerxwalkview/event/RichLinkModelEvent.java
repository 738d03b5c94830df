package com.welletix.sailerxwalkview.event;

/**
 * A rich link a web page hands to the chat (callSendRichLink): title, detail, address and image.
 */
public class RichLinkModelEvent {
    private String linkTitle;
    private String linkDetail;
    private String linkAddress;
    private String linkImg;

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkDetail() {
        return linkDetail;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public String getLinkImg() {
        return linkImg;
    }
}
