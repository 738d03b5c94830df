/*
 * A mass-message request: a type, a version and a nested Body holding image references and text.
 * All fields carry @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation keeps them.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MassMessageReq implements Serializable{

    /**
     * The fully qualified name refers to the nested Body class below, not to another type.
     */
    @Expose
    private com.welletix.im.model.MassMessageReq.Body body;
    @Expose
    private String type;
    @Expose
    private String version;

    public com.welletix.im.model.MassMessageReq.Body getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setBody(com.welletix.im.model.MassMessageReq.Body body) {
        this.body = body;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Holds the message content. An image list and a text string can be set together. Neither is
     * required by this class.
     */
    public static class Body implements Serializable{

        /**
         * 图片列表
         */
        @Expose
        private List<String> imageList;
        /**
         * 文本
         */
        @Expose
        private String text;



        /**
         * Returns the stored list reference, so edits through it change the request.
         */
        public List<String> getImageList() {
            return imageList;
        }

        public String getText() {
            return text;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
