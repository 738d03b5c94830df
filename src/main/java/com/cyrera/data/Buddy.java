/*
 * Holds one member's profile as Gson fills it from a server reply, field by field name. Only
 * buddyId and imgUrl have setters, which BuddyManager uses to build the signed-in user from the
 * stored uid and avatar; every other field is filled only by parsing.
 */
package com.cyrera.data;

import java.io.Serializable;

/**
 * A member of the social circles. userType 1 is a doctor (hospital, title, certStatus 2 = certified); others
 * are patients with a diabetes type (3 = none) and the time of diagnosis. idolFlag is non-zero when the
 * signed-in user follows this buddy.
 */
public class Buddy implements Serializable {
    /**
     * A String even for the signed-in user, whose numeric uid BuddyManager turns into text.
     */
    private String buddyId;
    private String userName;
    private String imgUrl;
    private String bgImgUrl;
    private String signature;
    private String hospital;
    private String title;
    private int userType;
    private int certStatus;
    private int vFlag;
    private int diabetesType;
    /**
     * Shown instead of the fixed type text only when diabetesType is 4, as
     * BuddyManager.getDiabetesTypeText decides.
     */
    private String diabetesTypeName;
    /**
     * A Long, so it stays null when the reply leaves it out; check it before passing it to a long
     * parameter such as DateUtil.getDiabetesTimeText.
     */
    private Long diabetesTime;
    /**
     * The counts and flags are ints, so they read 0 when the reply omits them.
     */
    private int idolCount;
    private int fansCount;
    private int msgCount;
    private int idolFlag;

    public String getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(String buddyId) {
        this.buddyId = buddyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getHospital() {
        return hospital;
    }

    public String getTitle() {
        return title;
    }

    public int getUserType() {
        return userType;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public int getvFlag() {
        return vFlag;
    }

    public int getDiabetesType() {
        return diabetesType;
    }

    public String getDiabetesTypeName() {
        return diabetesTypeName;
    }

    public Long getDiabetesTime() {
        return diabetesTime;
    }

    public int getIdolCount() {
        return idolCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int getIdolFlag() {
        return idolFlag;
    }
}
