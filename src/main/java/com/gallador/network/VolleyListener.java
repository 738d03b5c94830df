package com.gallador.network;

import com.gallador.model.BaseResult;

public interface VolleyListener<T extends BaseResult> {
	
	void processApiResult(T resultT, int requsetId);
}
