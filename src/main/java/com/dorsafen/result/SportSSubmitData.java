/*
 * Holds an evaluate text, an id and a userHeartRate value, stored without checks.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class SportSSubmitData implements Serializable {
	private String evaluate; // 运动后（建议、反馈）
	private long id;
	
	public String getEvaluate() {
		return evaluate;
	}

	public long getId() {
		return id;
	}

	public int getUserHeartRate() {
		return userHeartRate;
	}

	private int userHeartRate; // 测试心率（未测试和未开启功能时为-1）

	public SportSSubmitData() {
		// Without this call the int would start at 0, which could pass for a real reading.
		setUserHeartRate(-1);
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUserHeartRate(int userHeartRate) {
		this.userHeartRate = userHeartRate;
	}

}
