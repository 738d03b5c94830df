/*
 * Holds the diagnosis answer: its text, detail and image address, plus a list of complications,
 * each with a title and an address.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The diagnosis result: its text, detail, image and the complications to watch.
 */
public class DiagnosisResultData implements Serializable {
    private String content;
    private String detail;
    private String resultImg;
    /**
     * getComplications returns this list itself, or null if it was never filled, so callers check
     * before looping.
     */
    private List<ComplicationsEntity> complications;

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public String getResultImg() {
        return resultImg;
    }

    public List<ComplicationsEntity> getComplications() {
        return complications;
    }

    public static class ComplicationsEntity implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
