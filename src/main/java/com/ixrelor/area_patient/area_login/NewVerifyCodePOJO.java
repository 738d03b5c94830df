/*
 * Parses the verify_code_reg reply from LoginAPI.getNewVerifyCode, adding one int field,
 * registered, to BasePOJO.
 */
package com.ixrelor.area_patient.area_login;

import com.ixrelor.base.BasePOJO;

public class NewVerifyCodePOJO extends BasePOJO{
	private static final long serialVersionUID = 1L;
	private int registered;

	
	public int getRegistered() {
		return registered;
	}
	public void setRegistered(int registered) {
		this.registered = registered;
	}
}
