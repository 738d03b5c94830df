package com.welletix.model;

import java.util.List;

/**
 * Answer of a picture upload: the addresses of the stored pictures, in the order sent.
 */
public class OpenCameraCallBackData extends BaseModel {
    private static final long serialVersionUID = 1L;
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
