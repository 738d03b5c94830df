/*
 * Holds one feedback answer: an id, an int feedback code, its text and a sportTime long. The code
 * and the text are stored separately and nothing keeps them in step.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

public class SportFSubmitAnswerData extends BaseModel {

	private int feedback;
	
	private String feedbackText;

	private int id;

	private long sportTime;

	public int getFeedback() {
		return feedback;
	}

	public String getFeedbackText() {
		return feedbackText;
	}

	public int getId() {
		return id;
	}

	public long getSportTime() {
		return sportTime;
	}

	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}

	public void setFeedbackText(String feedbackText) {
		this.feedbackText = feedbackText;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSportTime(long sportTime) {
		this.sportTime = sportTime;
	}

}
