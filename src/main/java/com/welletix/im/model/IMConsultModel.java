package com.welletix.im.model;

/**
 * Parameters of the "page-consultation-service-im" page: the doctor to chat with and an optional
 * rich link to send.
 */
public class IMConsultModel {
    private Long toId;
    private RichLinkModel richLink;

    public Long getToId() {
        return toId;
    }

    public RichLinkModel getRichLink() {
        return richLink;
    }
}
