/*
 * Serializable holder for one risk result: its name, detail text, advice and a url, plus a list of
 * Option entries, each pairing a code with a list of item strings. Every field is set and read
 * through plain accessors with no checks or copies, so the lists handed out are the stored ones
 * and may be null.
 */
package com.welletix.data;

import java.io.Serializable;
import java.util.List;

/**
 * A complication the answers point to, with advice and where to read more.
 */
public class ComplicationRisk implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String detail;
    private String advise;
    private String url;
    /**
     * Null until setOptionList is called or the object is filled on deserialization; it may also
     * be empty.
     */
    private List<Option> optionList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    /**
     * The symptoms that led to the risk.
     */
    public static class Option implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        /**
         * The item strings grouped under this option's code; the getter returns the stored list
         * itself, so changing it changes this object.
         */
        private List<String> itemList;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<String> getItemList() {
            return itemList;
        }

        public void setItemList(List<String> itemList) {
            this.itemList = itemList;
        }
    }
}
