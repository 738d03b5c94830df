package com.welletix.jkysbase.model;

/**
 * Answer of a file upload: the address of the stored file.
 */
public class UploadNetWorkResult extends ActionBase {
    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
