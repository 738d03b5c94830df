/*
 * Adds an int response timestamp and a new-version flag to ActionBase. isNewVersion follows the
 * JavaBeans boolean getter form, so bean tools see a property named newVersion.
 */
package com.welletix.model;

public class SampleUserData extends ActionBase {

	/**
	 * 响应时间戳
	 */
	private int responseDataTime;
	/**
	 * 是否有新版本
	 */
	private boolean newVersion;

	public int getResponseDataTime() {
		return responseDataTime;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	public void setResponseDataTime(int responseDataTime) {
		this.responseDataTime = responseDataTime;
	}

}
