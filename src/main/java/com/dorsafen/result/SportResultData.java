/*
 * Holds one finished exercise session: the target seconds and steps, the user's steps, valid
 * steps, heart rate and seconds, an evaluate text, and a feedback score with its text. Because it
 * extends SportBaseData, SportsRecordsFragment can list it beside SportcellData rows and tell the
 * two apart with instanceof.
 */
package com.dorsafen.result;

public class SportResultData  extends  SportBaseData {

	private  int targetSportSeconds;
	private  int targetStep;
	/**
	 * Its own long id; the record list opens a record by passing the whole object in an Intent,
	 * not this id.
	 */
	private long id;
	private int userStep;
	private int userValidStep;
	private int userHeartRate;
	/**
	 * Whole seconds, which SportsRecordsFragment multiplies by 1000 before formatting, so 90
	 * becomes 90000.
	 */
	private int userSportSeconds;
	private String evaluate;
	/**
	 * Passed unchanged to CustomMarkStar.setStartNumber when a record row is shown.
	 */
	private int feedback;
	private String feedbackText;

	public int getTargetSportSeconds() {
		return targetSportSeconds;
	}

	public void setTargetSportSeconds(int targetSportSeconds) {
		this.targetSportSeconds = targetSportSeconds;
	}

	public int getTargetStep() {
		return targetStep;
	}

	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUserStep(int userStep) {
		this.userStep = userStep;
	}

	public void setUserValidStep(int userValidStep) {
		this.userValidStep = userValidStep;
	}

	public void setUserHeartRate(int userHeartRate) {
		this.userHeartRate = userHeartRate;
	}

	public void setUserSportSeconds(int userSportSeconds) {
		this.userSportSeconds = userSportSeconds;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public int getUserStep() {
		return userStep;
	}

	public int getUserValidStep() {
		return userValidStep;
	}

	public int getUserHeartRate() {
		return userHeartRate;
	}

	public int getUserSportSeconds() {
		return userSportSeconds;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public int getFeedback() {
		return feedback;
	}

	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}

	public String getFeedbackText() {
		return feedbackText;
	}

	public void setFeedbackText(String feedbackText) {
		this.feedbackText = feedbackText;
	}

}
