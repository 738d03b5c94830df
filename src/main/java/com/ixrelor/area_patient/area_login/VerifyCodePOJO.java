/*
 * Reply carrying a single int field, registered, on top of BasePOJO, with a plain getter and
 * setter.
 */
package com.ixrelor.area_patient.area_login;

import com.ixrelor.base.BasePOJO;

public class VerifyCodePOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;
	
	private int registered;

	public int getRegistered() {
		return registered;
	}

	public void setRegistered(int registered) {
		this.registered = registered;
	}
}
