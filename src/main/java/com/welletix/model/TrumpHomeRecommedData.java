/*
 * Holds the home page's recommended-reading block: a title and a list of InfoEntity items. Each
 * item has a type, title and image url, and a RedirectData telling where a tap leads. Values are
 * stored and returned unchanged, and anything unset is null.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's recommended reading.
 */
public class TrumpHomeRecommedData extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String title;
    /**
     * May be null or empty. getInfo hands back the stored list itself, so edits to it change this
     * object.
     */
    private List<InfoEntity> info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public void setInfo(List<InfoEntity> info) {
        this.info = info;
    }

    /**
     * A recommended article and where it leads.
     */
    public static class InfoEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String type;
        private String title;
        private String imgUrl;
        /**
         * Unlike TrumpQueryAndAskData's list items, which hold the redirect as a plain String,
         * this one is a RedirectData object with a type and a url. It may be null.
         */
        private RedirectData redirect;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public RedirectData getRedirect() {
            return redirect;
        }

        public void setRedirect(RedirectData redirect) {
            this.redirect = redirect;
        }
    }
}
