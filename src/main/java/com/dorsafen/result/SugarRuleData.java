/*
 * Holds nine lists of Float values, one for each time-of-day slot named by its field, from
 * midnight through pre-sleep. Each field has a plain getter and setter, and nothing here fills,
 * checks or orders the lists.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class SugarRuleData extends BaseModel {

    /**
     * Every list stays null until its setter is called, so readers must check for null before
     * iterating.
     */
    private List<Float> MIDNIGHT;

    private List<Float> POST_BREAKFAST;

    /**
     * Kept separate from POST_BREAKFAST; nothing here merges the two slots.
     */
    private List<Float> POST_BREAKFAST_1;

    private List<Float> POST_LUNCH;

    private List<Float> POST_SUPPER;

    private List<Float> PRE_BREAKFAST;

    private List<Float> PRE_LUNCH;

    private List<Float> PRE_SLEEP;

    private List<Float> PRE_SUPPER;

    /**
     * Getters return the stored list itself, so a caller that adds to or removes from it changes
     * this object's state.
     */
    public List<Float> getMIDNIGHT() {
        return MIDNIGHT;
    }

    public List<Float> getPOST_BREAKFAST() {
        return POST_BREAKFAST;
    }

    public List<Float> getPOST_BREAKFAST_1() {
        return POST_BREAKFAST_1;
    }

    public List<Float> getPOST_LUNCH() {
        return POST_LUNCH;
    }

    public List<Float> getPOST_SUPPER() {
        return POST_SUPPER;
    }

    public List<Float> getPRE_BREAKFAST() {
        return PRE_BREAKFAST;
    }

    public List<Float> getPRE_LUNCH() {
        return PRE_LUNCH;
    }

    public List<Float> getPRE_SLEEP() {
        return PRE_SLEEP;
    }

    public List<Float> getPRE_SUPPER() {
        return PRE_SUPPER;
    }

    /**
     * Setters store the caller's list reference, not a copy, so later changes to that list show
     * through the getters.
     */
    public void setMIDNIGHT(List<Float> MIDNIGHT) {
        this.MIDNIGHT = MIDNIGHT;
    }

    public void setPOST_BREAKFAST(List<Float> POST_BREAKFAST) {
        this.POST_BREAKFAST = POST_BREAKFAST;
    }

    public void setPOST_BREAKFAST_1(List<Float> POST_BREAKFAST_1) {
        this.POST_BREAKFAST_1 = POST_BREAKFAST_1;
    }

    public void setPOST_LUNCH(List<Float> POST_LUNCH) {
        this.POST_LUNCH = POST_LUNCH;
    }

    public void setPOST_SUPPER(List<Float> POST_SUPPER) {
        this.POST_SUPPER = POST_SUPPER;
    }

    public void setPRE_BREAKFAST(List<Float> PRE_BREAKFAST) {
        this.PRE_BREAKFAST = PRE_BREAKFAST;
    }

    public void setPRE_LUNCH(List<Float> PRE_LUNCH) {
        this.PRE_LUNCH = PRE_LUNCH;
    }

    public void setPRE_SLEEP(List<Float> PRE_SLEEP) {
        this.PRE_SLEEP = PRE_SLEEP;
    }

    public void setPRE_SUPPER(List<Float> PRE_SUPPER) {
        this.PRE_SUPPER = PRE_SUPPER;
    }
}
