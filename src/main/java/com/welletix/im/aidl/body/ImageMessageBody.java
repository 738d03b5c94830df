/*
 * Body that getBodyClass selects for Image messages. Extending FileMessageBody, it carries fileUrl
 * and localFileUrl besides its own thumbnail, local thumbnail, width, height and file size.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class ImageMessageBody extends FileMessageBody {

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public String getThumbnailLocal() {
        return thumbnailLocal;
    }

    public void setThumbnailLocal(String thumbnailLocal) {
        this.thumbnailLocal = thumbnailLocal;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Expose
    private String thumbnail;
    @Expose
    private String thumbnailLocal;
    /**
     * width, height and fileSize are primitives, so JSON without them yields 0, and integer width
     * / height then throws ArithmeticException when height is 0.
     */
    @Expose
    private int width;
    @Expose
    private int height;
    @Expose
    private long fileSize;
}
