/*
 * Mutable holder for one sport entry: record id, sport category id, sport time, calories burned
 * and seconds spent. Each field is read and written by its own getter and setter, with no checks
 * or conversion.
 */
package com.dorsafen.result;

public class AddEditSportData {

    /**
     * 二度消耗的卡路里
     */
    private double calorieBurn;
    /**
     * 运动记录的id
     */
    private long id;
    /**
     * 二版运动分类的id
     */
    private long sportId;
    /**
     * 运动的时间
     */
    private long sportTime;
    /**
     * 二度消耗的运动时间,秒为单位
     */

    private int userSportSeconds;

    public double getCalorieBurn() {
        return calorieBurn;
    }

    public long getId() {
        return id;
    }

    public long getSportId() {
        return sportId;
    }

    public long getSportTime() {
        return sportTime;
    }

    public int getUserSportSeconds() {
        return userSportSeconds;
    }

    public void setCalorieBurn(double calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    /**
     * Seconds are held as an int while sportTime is a long, and a value that is never set reads as
     * 0.
     */
    public void setUserSportSeconds(int userSportSeconds) {
        this.userSportSeconds = userSportSeconds;
    }
}
