/*
 * Holds the home page questions and answers block in three parts. ConfigEntity holds the heading,
 * subtitle, button label, image and a link type with its url. The list holds ListEntity questions,
 * and more_url is stored as its own string. Each ListEntity has an id, a title, two int flags and
 * a redirect string. All of it is plain storage with no checks, so every field may be null or 0
 * when absent.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's questions and answers block.
 */
public class TrumpQueryAndAskData extends BaseModel {
    private static final long serialVersionUID = 1L;
    private ConfigEntity config;
    /**
     * May be null or empty. The getter returns the stored reference rather than a copy.
     */
    private List<ListEntity> list;
    /**
     * The underscore name is used as it stands in the field, getter and setter alike. Renaming one
     * of them alone would split them apart.
     */
    private String more_url;

    public ConfigEntity getConfig() {
        return config;
    }

    public void setConfig(ConfigEntity config) {
        this.config = config;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    /**
     * The block's heading and its ask button.
     */
    public static class ConfigEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String subTitle;
        private String buttonName;
        private String largeImgPath;
        /**
         * linkType and linkUrl are separate fields, so keep them in step when changing either.
         */
        private String linkType;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getLargeImgPath() {
            return largeImgPath;
        }

        public void setLargeImgPath(String largeImgPath) {
            this.largeImgPath = largeImgPath;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * A question; isRemind and is_essence mark it as reminded or essential.
     */
    public static class ListEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A long that starts at 0 when unset.
         */
        private long id;
        private String title;
        /**
         * Both flags are ints rather than booleans, so any value other than 0 or 1 is stored as
         * given. Nothing here maps them to true or false.
         */
        private int isRemind;
        private int is_essence;
        /**
         * A plain String, not a RedirectData object like the one TrumpHomeRecommedData's items
         * use.
         */
        private String redirect;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsRemind() {
            return isRemind;
        }

        public void setIsRemind(int isRemind) {
            this.isRemind = isRemind;
        }

        public int getIs_essence() {
            return is_essence;
        }

        public void setIs_essence(int is_essence) {
            this.is_essence = is_essence;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }
    }
}
