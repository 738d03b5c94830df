/*
 * Bean for the middle section of a home screen response, grouping a header banner, a footer banner
 * with avatar images, a block of blood sugar readings, service pack cards and a few scalar flags.
 * Each part is a static nested class with plain getters and setters and no logic, so every getter
 * hands back exactly what was stored, including null for any part or list never set. Header,
 * footer and service packs each declare their own RedirectEntity with the same type and url pair;
 * they are distinct classes and cannot be assigned to one another.
 */
package com.dorsafen.model;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class HomeMiddleData extends BaseModel {

    /**
     * Banner above the section; its text, icon and redirect are set independently and nothing here
     * requires any of them, so each may be null.
     */
    private HeaderEntity header;
    private FooterEntity footer;
    private BloodSugarInfoEntity bloodSugarInfo;
    /**
     * Reads 0 when never set; nothing in this class maps particular values to a meaning.
     */
    private int patientType;
    /**
     * Defaults to false, so a response without this value cannot be told apart from an explicit
     * false.
     */
    private boolean signinToday;
    /**
     * Card order is whatever order the list was set with; nothing here sorts or removes
     * duplicates.
     */
    private List<ServicePacksEntity> servicePacks;
    private String state;
    /** The user's disease class ("diabetes" ...), as the newer home answer names it. */
    private String diseaseName;

    public String getDiseaseName() {
        return diseaseName;
    }

    public BloodSugarInfoEntity getBloodSugarInfo() {
        return bloodSugarInfo;
    }

    public FooterEntity getFooter() {
        return footer;
    }

    public HeaderEntity getHeader() {
        return header;
    }

    public int getPatientType() {
        return patientType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    public List<ServicePacksEntity> getServicePacks() {
        return servicePacks;
    }

    public String getState() {
        return state;
    }

    public boolean isSigninToday() {
        return signinToday;
    }

    public void setBloodSugarInfo(BloodSugarInfoEntity bloodSugarInfo) {
        this.bloodSugarInfo = bloodSugarInfo;
    }

    public void setFooter(FooterEntity footer) {
        this.footer = footer;
    }

    public void setHeader(HeaderEntity header) {
        this.header = header;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }

    public void setServicePacks(List<ServicePacksEntity> servicePacks) {
        this.servicePacks = servicePacks;
    }

    public void setSigninToday(boolean signinToday) {
        this.signinToday = signinToday;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Header banner: a text line, an icon URL and a redirect target, each set independently.
     */
    public static class HeaderEntity {

        private String text;
        private String iconURL;
        private RedirectEntity redirect;

        public String getIconURL() {
            return iconURL;
        }

        public RedirectEntity getRedirect() {
            return redirect;
        }

        public String getText() {
            return text;
        }

        public void setIconURL(String iconURL) {
            this.iconURL = iconURL;
        }

        public void setRedirect(RedirectEntity redirect) {
            this.redirect = redirect;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Redirect target pairing a type string with a URL; nothing here checks that the type fits
         * the URL or that either one is set.
         */
        public static class RedirectEntity {

            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Footer banner; unlike the header it carries a list of avatar image URLs instead of a single
     * icon.
     */
    public static class FooterEntity {

        private String text;
        private RedirectEntity redirect;
        /**
         * Null, not empty, when never set, so callers need a null check before iterating.
         */
        private List<String> avatarURLs;

        public List<String> getAvatarURLs() {
            return avatarURLs;
        }

        public RedirectEntity getRedirect() {
            return redirect;
        }

        public String getText() {
            return text;
        }

        public void setAvatarURLs(List<String> avatarURLs) {
            this.avatarURLs = avatarURLs;
        }

        public void setRedirect(RedirectEntity redirect) {
            this.redirect = redirect;
        }

        public void setText(String text) {
            this.text = text;
        }

        public static class RedirectEntity {

            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Wraps the readings list together with an int start value; neither field is derived from the
     * other.
     */
    public static class BloodSugarInfoEntity {

        private int start;
        private List<BloodSugarsEntity> bloodSugars;

        public List<BloodSugarsEntity> getBloodSugars() {
            return bloodSugars;
        }

        public int getStart() {
            return start;
        }

        public void setBloodSugars(List<BloodSugarsEntity> bloodSugars) {
            this.bloodSugars = bloodSugars;
        }

        public void setStart(int start) {
            this.start = start;
        }

        /**
         * A single reading; it is Serializable on its own, and as a static nested class it
         * serializes without its enclosing BloodSugarInfoEntity, which does not implement
         * Serializable.
         */
        public static class BloodSugarsEntity implements Serializable {

            private int flag;
            /**
             * Held as a double here, while SugarData and SugardataBean keep their reading value as
             * a float.
             */
            private double value;
            private long id;
            private String text;
            private String remark;
            private String source;
            private String monitorPoint;
            private String weekday;
            /**
             * Starts at -1 rather than 0, so a reading whose status was never set reads back -1
             * and 0 stays a distinct value that was actually set.
             */
            private int status = -1;
            private long dateTime;

            public long getDateTime() {
                return dateTime;
            }

            public int getFlag() {
                return flag;
            }

            public long getId() {
                return id;
            }

            public String getMonitorPoint() {
                return monitorPoint;
            }

            public String getRemark() {
                return remark;
            }

            public String getSource() {
                return source;
            }

            public int getStatus() {
                return status;
            }

            public String getText() {
                return text;
            }

            public double getValue() {
                return value;
            }

            public String getWeekday() {
                return weekday;
            }

            public void setDateTime(long dateTime) {
                this.dateTime = dateTime;
            }

            public void setFlag(int flag) {
                this.flag = flag;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setMonitorPoint(String monitorPoint) {
                this.monitorPoint = monitorPoint;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setValue(double value) {
                this.value = value;
            }

            public void setWeekday(String weekday) {
                this.weekday = weekday;
            }
        }
    }

    /**
     * One service pack card: title, subtitle, icon URL and its own redirect target.
     */
    public static class ServicePacksEntity {

        private String title;
        private String iconURL;
        private String subTitle;
        private RedirectEntity redirect;

        public String getIconURL() {
            return iconURL;
        }

        public RedirectEntity getRedirect() {
            return redirect;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setIconURL(String iconURL) {
            this.iconURL = iconURL;
        }

        public void setRedirect(RedirectEntity redirect) {
            this.redirect = redirect;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Same shape as the header and footer redirects but a separate class, so a card's redirect
         * must be built as this exact type.
         */
        public static class RedirectEntity {

            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
