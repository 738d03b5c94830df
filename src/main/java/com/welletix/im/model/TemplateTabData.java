/*
 * Serializable pair of a long tid and a String title, read and written through plain accessors;
 * tid is 0 and title null until set.
 */
package com.welletix.im.model;

import java.io.Serializable;

public class TemplateTabData implements Serializable {

    private long tid;
    private String title;

    public long getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
