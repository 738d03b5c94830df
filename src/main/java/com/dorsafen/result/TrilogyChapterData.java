/*
 * Holds one course as parsed from JSON: its id, the lastId that marks where the evaluation
 * follows, a title, a message and the chapter list. Each ChaptersEntity adds two image addresses
 * and a content address to its title and synopsis.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * A course of the trilogy with its audio chapters; lastId names the course after which the evaluation follows.
 */
public class TrilogyChapterData implements Serializable {
    private int id;
    /**
     * An int that reads 0 when the key is missing, the same as id.
     */
    private int lastId;
    private String title;
    private String message;
    /**
     * Null when the answer has no chapters key.
     */
    private List<ChaptersEntity> chapters;

    public int getId() {
        return id;
    }

    public int getLastId() {
        return lastId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<ChaptersEntity> getChapters() {
        return chapters;
    }

    /**
     * Has getters only, so a chapter is filled by parsing, never built by hand.
     */
    public static class ChaptersEntity implements Serializable {
        private String title;
        private String synopsis;
        private String bigImageUrl;
        private String smallImageUrl;
        private String contentUrl;

        public String getTitle() {
            return title;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public String getSmallImageUrl() {
            return smallImageUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }
    }
}
