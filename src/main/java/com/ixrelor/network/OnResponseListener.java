/*
 * Receives a response entity, its result code, and a database-origin flag.
 */
package com.ixrelor.network;

/**
 * 请求回调
 * 
 * 
 */
public interface OnResponseListener {
	public boolean isDisable();

	public void onResponse(Object responseEntity, String retCode,
			boolean isFromDB);
}
