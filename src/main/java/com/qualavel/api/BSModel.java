/*
 * Holds one reading: result and capture time as strings plus a control flag; BayerDevice fills in
 * only the first two.
 */
package com.qualavel.api;

public class BSModel {
	private String capResult;
	private String capTime;
	private boolean controlFlag;
	public String getCapResult() {
		return capResult;
	}
	public String getCapTime() {
		return capTime;
	}
	public boolean isControlFlag() {
		return controlFlag;
	}
	public void setCapResult(String capResult) {
		this.capResult = capResult;
	}
	public void setCapTime(String capTime) {
		this.capTime = capTime;
	}
	public void setControlFlag(boolean controlFlag) {
		this.controlFlag = controlFlag;
	}
	

}
