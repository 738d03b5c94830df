package com.welletix.model;

import java.io.Serializable;

/**
 * Where a tap leads: a type (e.g. NATIVE or WEB_PAGE) and the page key or address.
 */
public class RedirectData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
