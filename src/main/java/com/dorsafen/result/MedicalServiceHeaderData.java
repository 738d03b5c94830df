package com.dorsafen.result;

import java.io.Serializable;

public class MedicalServiceHeaderData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized headers readable after compatible field changes.
     */
    private static final long serialVersionUID = -1835263035045430455L;

    private String bgImgPath;
    private String title;
    private String subtitle;
    private String nickname;
    private String avatarPath;

    // 未读报告数
    private int unreadReport;

    // 头部提示
    private String tip;

    private TitleRedirectEntity titleRedirect;


    public String getAvatarPath() {
        return avatarPath;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    /**
     * The accessors say NickName while the field is nickname. Anything that maps by field name
     * uses "nickname".
     */
    public String getNickName() {
        return nickname;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public TitleRedirectEntity getTitleRedirect() {
        return titleRedirect;
    }

    public int getUnReadReport() {
        return unreadReport;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setBgImgPath(String bgImgPath) {
        this.bgImgPath = bgImgPath;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setSubTitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleRedirect(TitleRedirectEntity titleRedirect) {
        this.titleRedirect = titleRedirect;
    }

    public void setUnreadReport(int unreadReport) {
        this.unreadReport = unreadReport;
    }

    /**
     * Where the title leads: a type string and a url.
     */
    public static class TitleRedirectEntity {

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
