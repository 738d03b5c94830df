/*
 * Response holder on BasePOJO with an int response time and a simple flag, both stored and
 * returned unchanged with no checks.
 */
package com.dorsafen.result;

import com.ixrelor.base.BasePOJO;

// responseDataTime: 平台响应时间
public class ShowMallData extends BasePOJO{
	private int responseDataTime;
	private boolean simple;

	public int getResponseDataTime() {
		return responseDataTime;
	}
	public void setResponseDataTime(int responseDataTime) {
		this.responseDataTime = responseDataTime;
	}
	public boolean getSimple() {
		return simple;
	}
	public void setSimple(boolean simple) {
		this.simple = simple;
	}
	
}
