/*
 * Holds the recommended entries as parsed from JSON: the outer object only wraps a list, and each
 * EntryListEntity carries what a row shows for one entry and the address it points to.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The recommended encyclopaedia entries (api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend).
 */
public class EncyRecommentData implements Serializable {
    /**
     * Nothing initialises this list, so it is null when the answer has no entryList key.
     */
    private List<EntryListEntity> entryList;

    public List<EntryListEntity> getEntryList() {
        return entryList;
    }

    public static class EntryListEntity implements Serializable {
        private int entryId;
        private String title;
        private String subTitle;
        private String imgUrl;
        private String address;

        public int getEntryId() {
            return entryId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAddress() {
            return address;
        }
    }
}
