package com.welletix.jkyscommon.model;

import java.io.Serializable;

/**
 * A picture of the home page's banner and where a tap on it leads.
 */
public class HomeBannerData implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String title;
    private String imagePath;
    private RedirectEntity redirect;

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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public RedirectEntity getRedirect() {
        return redirect;
    }

    public void setRedirect(RedirectEntity redirect) {
        this.redirect = redirect;
    }

    /**
     * Where the banner leads: WEB_PAGE and an address, or NATIVE and a page name.
     */
    public static class RedirectEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
