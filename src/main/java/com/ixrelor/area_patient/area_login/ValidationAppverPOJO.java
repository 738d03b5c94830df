/*
 * Reply of the app version check; it adds latestVer to the BasePOJO fields, including the code
 * that AboutActivity branches on.
 */
package com.ixrelor.area_patient.area_login;

import com.ixrelor.base.BasePOJO;

public class ValidationAppverPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private String latestVer;
	
	public String getLatestVer() {
		return latestVer;
	}

	public void setLatestVer(String latestVer) {
		this.latestVer = latestVer;
	}
}
