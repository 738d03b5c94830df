/*
 * One statistics row: calorieBurn, an evaluation text, a queryDate long and the user's seconds,
 * each stored and returned without checks.
 */
package com.dorsafen.result;

public class StatListEntity {
    private double calorieBurn;
    private String evaluation;
    /**
     * A bare long; this class fixes no unit or time zone, so the code that writes it and the code
     * that reads it must agree on one.
     */
    private long queryDate;
    /**
     * An int count of seconds; reads 0 when unset, the same as an explicit zero.
     */
    private int userSportSeconds;

    public double getCalorieBurn() {
        return calorieBurn;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public long getQueryDate() {
        return queryDate;
    }

    public int getUserSportSeconds() {
        return userSportSeconds;
    }

    public void setCalorieBurn(double calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public void setQueryDate(long queryDate) {
        this.queryDate = queryDate;
    }

    public void setUserSportSeconds(int userSportSeconds) {
        this.userSportSeconds = userSportSeconds;
    }
}
