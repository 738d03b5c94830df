/*
 * Callback receiving a typed BaseResult and an int request id.
 */
package com.gallador.network;

import com.welletix.data.BaseResult;

public interface VolleyListener<T extends BaseResult> {
	
	void processApiResult(T resultT, int requsetId);
}
