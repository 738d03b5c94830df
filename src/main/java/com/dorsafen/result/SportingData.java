/*
 * Holds the running figures of one sport session: plan id, sportTime, seconds done, steps and
 * valid steps, all stored without checks.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class SportingData implements Serializable {
	private long sportPlanId;
	private long sportTime;
	/**
	 * A long here but an int in StatListEntity and SportDetailNewData, so copying it there needs
	 * an explicit narrowing cast.
	 */
	private long userSportSeconds;
	private int userStep;
	/**
	 * Nothing ties userValidStep to userStep; this class does not keep it at or below the total.
	 */
	private int userValidStep;

	public long getSportPlanId() {
		return sportPlanId;
	}

	public long getSportTime() {
		return sportTime;
	}

	public long getUserSportSeconds() {
		return userSportSeconds;
	}

	public int getUserStep() {
		return userStep;
	}

	public int getUserValidStep() {
		return userValidStep;
	}

	public void setSportPlanId(long sportPlanId) {
		this.sportPlanId = sportPlanId;
	}

	public void setSportTime(long sportTime) {
		this.sportTime = sportTime;
	}

	public void setUserSportSeconds(long userSportSeconds) {
		this.userSportSeconds = userSportSeconds;
	}

	public void setUserStep(int userStep) {
		this.userStep = userStep;
	}

	public void setUserValidStep(int userValidStep) {
		this.userValidStep = userValidStep;
	}

}
