/*
 * Holds search hits parsed from JSON; each EntryListBean carries the entry's text, image and
 * address plus the ranges of the matched term within its title and content.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * Encyclopaedia search results; titleIndex and contentIndex hold the [start, end] ranges of the matched term.
 */
public class SearchResultData implements Serializable {
    /**
     * Declared as ArrayList, so callers get that type without a cast; it is null when the key is
     * absent.
     */
    private java.util.ArrayList<EntryListBean> entryList;

    public java.util.ArrayList<EntryListBean> getEntryList() {
        return entryList;
    }

    public static class EntryListBean implements Serializable {
        private long entryId;
        private String title;
        private String content;
        private String imgUrl;
        private String address;
        /**
         * Each inner list is one [start, end] range, so a term found twice in the title gives two
         * inner lists; both fields are null when their key is missing.
         */
        private List<List<Integer>> titleIndex;
        private List<List<Integer>> contentIndex;

        public long getEntryId() {
            return entryId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAddress() {
            return address;
        }

        public List<List<Integer>> getTitleIndex() {
            return titleIndex;
        }

        public List<List<Integer>> getContentIndex() {
            return contentIndex;
        }
    }
}
