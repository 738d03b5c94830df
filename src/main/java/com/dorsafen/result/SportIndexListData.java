/*
 * Serializable holder for one sport index list entry: an id, an image URL, titles and synopses, a
 * target step count, a target time in seconds and a state string. Each accessor stores or returns
 * its value unchanged, so unset strings stay null and unset numbers stay zero.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class SportIndexListData implements Serializable {

	private int id;
	private String imageURL;
	private String synopsis;
	private String title;
	private String subTitle;
	private String subSynopsis;
	/**
	 * No range is enforced, so zero or negative targets pass through as given.
	 */
	private int targetStep;
	private int targetSportSeconds;
	/**
	 * Free text; no set of allowed values is checked here.
	 */
	private String state;


	public void setId(int id) {
		this.id = id;
	}
	
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	public void setSubSynopsis(String subSynopsis) {
		this.subSynopsis = subSynopsis;
	}
	
	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}
	public void setTargetSportSeconds(int targetSportSeconds) {
		this.targetSportSeconds = targetSportSeconds;
	}
	
	public void setState(String state) {
		this.state = state;
	}

	public int getId() {
		return id;
	}
	
	public String getImageURL() {
		return imageURL;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}
	
	public String getSubSynopsis() {
		return subSynopsis;
	}

	public int getTargetStep() {
		return targetStep;
	}
	
	public int getTargetSportSeconds() {
		return targetSportSeconds;
	}
	
	public String getState() {
		return state;
	}

}
