/*
 * Holds one category's title and its entries as parsed data; the screen reads entryClassTitle for
 * the heading and walks entryList, each EntryListBean giving a title, a picture URL, an address
 * and a check number, all through getters only.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * An encyclopaedia category's entries.
 */
public class WikiListData implements Serializable {
    private String entryClassTitle;
    private List<EntryListBean> entryList;

    public String getEntryClassTitle() {
        return entryClassTitle;
    }

    public List<EntryListBean> getEntryList() {
        return entryList;
    }

    public static class EntryListBean implements Serializable {
        private String title;
        private String imgUrl;
        private String address;
        private int check;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAddress() {
            return address;
        }

        public int getCheck() {
            return check;
        }
    }
}
