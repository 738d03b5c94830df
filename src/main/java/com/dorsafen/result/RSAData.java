/*
 * Response holder on BasePOJO with a public key string and a response time; it overrides
 * BasePOJO's key accessors.
 */
package com.dorsafen.result;

import com.ixrelor.base.BasePOJO;

public class RSAData extends BasePOJO {
	private long responseDataTime;
	private String rsaPublicKey;

	public long getResponseDataTime() {
		return responseDataTime;
	}

	/**
	 * The int argument is widened into the long field.
	 */
	public void setResponseDataTime(int responseDataTime) {
		this.responseDataTime = responseDataTime;
	}

	@Override
	public String getRsaPublicKey() {
		return rsaPublicKey;
	}

	@Override
	public void setRsaPublicKey(String rsaPublicKey) {
		this.rsaPublicKey = rsaPublicKey;
	}
}
