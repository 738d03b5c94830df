package com.welletix.open.model;

import java.io.Serializable;

/**
 * How an image loads: the placeholder and error drawable, and the size to load it at (0: the
 * view's size).
 */
public class ImageRequestOptions implements Serializable {
    private int defaultIcon;
    private int width;
    private int height;

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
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
