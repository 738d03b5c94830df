/*
 * Holds the inputs of one image fetch: a context, the url and the width and height to fetch at. It
 * is a plain bean with no checks, so width and height stay 0 and the url null until they are set.
 */
package com.welletix.open.model;

import android.content.Context;

/**
 * An image to fetch as a file or bitmap ("getImage") at the given size.
 */
public class GetImageModel {
    private Context context;
    private String url;
    private int width;
    private int height;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
