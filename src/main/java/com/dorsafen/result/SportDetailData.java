/*
 * Adds detail fields to SportBaseData: an id, synopsis, sub-synopsis and sub title texts, an audio
 * URL, step, second and heart-rate targets, stepPerMint and nowTime. Accessors read and write
 * single fields without checks.
 */
package com.dorsafen.result;

public class SportDetailData extends SportBaseData {

	private long id;

	private String synopsis;

	private String subSynopsis;

	/**
	 * The targets are plain ints with no range check; 0 means either unset or an explicit zero
	 * target, and this class cannot tell which.
	 */
	private int targetStep;

	private int targetSportSeconds;

	private int targetHeartRate;

	private int stepPerMint;

	/**
	 * nowTime is a bare long; this class fixes no unit or reference point for it.
	 */
	private long nowTime;
	private String audioUrl;

	private String subTitle;

	public String getAudioUrl() {
		return audioUrl;
	}

	public long getId() {
		return id;
	}

	public long getNowTime() {
		return nowTime;
	}

	public int getStepPerMint() {
		return stepPerMint;
	}

	public String getSubSynopsis() {
		return subSynopsis;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public int getTargetHeartRate() {
		return targetHeartRate;
	}

	public int getTargetSportSeconds() {
		return targetSportSeconds;
	}

	public int getTargetStep() {
		return targetStep;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public void setStepPerMint(int stepPerMint) {
		this.stepPerMint = stepPerMint;
	}

	public void setSubSynopsis(String subSynopsis) {
		this.subSynopsis = subSynopsis;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public void setTargetHeartRate(int targetHeartRate) {
		this.targetHeartRate = targetHeartRate;
	}

	public void setTargetSportSeconds(int targetSportSeconds) {
		this.targetSportSeconds = targetSportSeconds;
	}

	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}
}
