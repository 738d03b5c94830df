// Stand-in for the libzxing scan event (com.libzxing.event), written for this project: a scanned text and the
// screen that asked for it.
package com.libzxing.event;

public class ContentData {
    private String content;
    private String from;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
