/*
 * Holds one item of a weekly sport plan: its sport type, image links, a status code, the user's
 * sport seconds and a flag that marks the week's first item.
 */
package com.dorsafen.result;

/**
 * Unlike most classes here, it neither extends BaseModel nor implements Serializable.
 */
public class WeekSportPlanData {


    private SportTypeEntity sportType;
    private String imgUrl;
    /**
     * status is an int code with no range check here.
     */
    private int status;
    private int userSportSeconds;
    /**
     * Starts false, the same as the default, and is read and written through getIsWeekFristItem
     * and setIsWeekFristItem.
     */
    private boolean isWeekFristItem = false;
    private String imgBackground;

    public String getImgBackground() {
        return imgBackground;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean getIsWeekFristItem() {
        return isWeekFristItem;
    }

    public SportTypeEntity getSportType() {
        return sportType;
    }

    public int getStatus() {
        return status;
    }

    public int getUserSportSeconds() {
        return userSportSeconds;
    }

    public void setImgBackground(String imgBackground) {
        this.imgBackground = imgBackground;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsWeekFristItem(boolean weekFristItem) {
        isWeekFristItem = weekFristItem;
    }

    public void setSportType(SportTypeEntity sportType) {
        this.sportType = sportType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserSportSeconds(int userSportSeconds) {
        this.userSportSeconds = userSportSeconds;
    }


}
