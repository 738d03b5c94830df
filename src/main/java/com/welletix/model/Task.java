/*
 * Serializable holder for one task's fields: action, chr, taskName and type as Strings, counts,
 * reward, status and ids as ints, and rewardTime as a long. Each field sits behind a plain getter
 * and setter.
 */
package com.welletix.model;

import java.io.Serializable;

public class Task implements Serializable {

	/**
	 * If this value changes, previously serialized Task objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String action;
	private String chr;
	/**
	 * finishedTimes and times are independent ints, and the setters accept any value, including
	 * negatives. Code comparing the two must not assume finishedTimes stays within times.
	 */
	private int finishedTimes;
	private int reward;
	/**
	 * rewardTime is the only long field, and the other numbers are ints that must fit in 32 bits.
	 */
	private long rewardTime;
	private int scheduled;
	private int status;
	private int taskId;
	private String taskName;
	private int times;
	private String type;
	private int unit;

	public String getAction() {
		return action;
	}

	public String getChr() {
		return chr;
	}

	public int getFinishedTimes() {
		return finishedTimes;
	}

	public int getReward() {
		return reward;
	}

	public long getRewardTime() {
		return rewardTime;
	}

	public int getScheduled() {
		return scheduled;
	}

	public int getStatus() {
		return status;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getTimes() {
		return times;
	}

	public String getType() {
		return type;
	}

	public int getUnit() {
		return unit;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public void setFinishedTimes(int finishedTimes) {
		this.finishedTimes = finishedTimes;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public void setRewardTime(long rewardTime) {
		this.rewardTime = rewardTime;
	}

	public void setScheduled(int scheduled) {
		this.scheduled = scheduled;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

}
