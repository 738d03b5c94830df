/*
 * Holds the detail view of one sport: its id, name and image URL, the user's seconds, the
 * calorieBurn, factor and weight numbers, and an ordered list of steps. Each step, a
 * SportDetailListEntity, has a description, tips, a playSeconds length and a list of URL strings.
 * Nothing is computed here; every setter stores its argument and every getter returns it.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class SportDetailNewData extends BaseModel {
    /**
     * calorieBurn, factor and weight are stored side by side and no formula links them. If they
     * are meant to agree, whoever changes one must update the others.
     */
    private double calorieBurn;
    private double factor;
    private int sportId;
    private String sportImgUrl;
    private String sportsName;
    private int userSportSeconds;
    private double weight;

    /**
     * Kept by reference, so later edits to the passed list show through; null until set.
     */
    private List<SportDetailListEntity> sportDetailList;

    public double getCalorieBurn() {
        return calorieBurn;
    }

    public void setCalorieBurn(double calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public int getSportId() {
        return sportId;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public String getSportImgUrl() {
        return sportImgUrl;
    }

    public void setSportImgUrl(String sportImgUrl) {
        this.sportImgUrl = sportImgUrl;
    }

    public String getSportsName() {
        return sportsName;
    }

    public void setSportsName(String sportsName) {
        this.sportsName = sportsName;
    }

    public int getUserSportSeconds() {
        return userSportSeconds;
    }

    public void setUserSportSeconds(int userSportSeconds) {
        this.userSportSeconds = userSportSeconds;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public List<SportDetailListEntity> getSportDetailList() {
        return sportDetailList;
    }

    public void setSportDetailList(List<SportDetailListEntity> sportDetailList) {
        this.sportDetailList = sportDetailList;
    }

    /**
     * One step of the detail list. playSeconds is an int with no range check, and urls keeps the
     * caller's list as is.
     */
    public static class SportDetailListEntity {
        private String desc;
        private int playSeconds;
        private String tips;
        private List<String> urls;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getPlaySeconds() {
            return playSeconds;
        }

        public void setPlaySeconds(int playSeconds) {
            this.playSeconds = playSeconds;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}
