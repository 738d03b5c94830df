/*
 * Holds one session as a mutable record: the plan id, labels and media, the targets for time,
 * steps, heart rate and steps per minute, and the done values for seconds, steps and valid steps.
 * Every field has a setter except uuid, which only genUUID fills. Being Serializable, the whole
 * record can be written out and read back with all its fields, uuid included.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * A sport session as the sport screens and the sport service keep it while it runs and in the local cache: the plan,
 * its targets, the time, steps and seconds done, and a uuid that tells sessions apart.
 */
public class SportingSaveData implements Serializable {
    /**
     * A long that reads 0 until setSportPlanId is called or a cached copy is read back.
     */
    private long sportPlanId;
    /**
     * Null until genUUID runs; with no setter, a copy made through the setters alone gets no uuid.
     */
    private String uuid;
    private String type;
    private String title;
    private String des;
    private String image;
    private String audioUrl;
    private long sportTime;
    private long sportTargetTime;
    private int stepTarget;
    private int heartrateTarget;
    private int stepPerMint;
    /**
     * Done seconds are a long, while done steps and valid steps are ints.
     */
    private long userSportSeconds;
    private int userStep;
    private int userValidStep;

    public long getSportPlanId() {
        return sportPlanId;
    }

    public void setSportPlanId(long sportPlanId) {
        this.sportPlanId = sportPlanId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getSportTime() {
        return sportTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    public long getSportTargetTime() {
        return sportTargetTime;
    }

    public void setSportTargetTime(long sportTargetTime) {
        this.sportTargetTime = sportTargetTime;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }

    public int getHeartrateTarget() {
        return heartrateTarget;
    }

    public void setHeartrateTarget(int heartrateTarget) {
        this.heartrateTarget = heartrateTarget;
    }

    public int getStepPerMint() {
        return stepPerMint;
    }

    public void setStepPerMint(int stepPerMint) {
        this.stepPerMint = stepPerMint;
    }

    public long getUserSportSeconds() {
        return userSportSeconds;
    }

    public void setUserSportSeconds(long userSportSeconds) {
        this.userSportSeconds = userSportSeconds;
    }

    public int getUserStep() {
        return userStep;
    }

    public void setUserStep(int userStep) {
        this.userStep = userStep;
    }

    public int getUserValidStep() {
        return userValidStep;
    }

    public void setUserValidStep(int userValidStep) {
        this.userValidStep = userValidStep;
    }

    /**
     * Each call replaces uuid with a new random 36-character UUID string, so calling it twice for
     * one session makes it look like two sessions.
     */
    public void genUUID() {
        uuid = java.util.UUID.randomUUID().toString();
    }
}
