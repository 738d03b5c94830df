/*
 * Request bean for a dietary favorite or unfavorite call. It extends ReqBase with os, dietaryId
 * and favorAction, each marked @Expose so that a Gson set to require that annotation writes them,
 * and the setters store values exactly as given.
 */
package com.welletix.jkysinterface.model.req;

import com.google.gson.annotations.Expose;

/**
 * 食疗 收藏、取消收藏 请求参数
 */
public class DietaryFavorReq extends ReqBase {
	 
	@Expose
    private int os;
	@Expose
    private long dietaryId;
	@Expose
    private int favorAction;
    public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}
	 
	public long getDietaryId() {
		return dietaryId;
	}

	public void setDietaryId(long dietaryId) {
		this.dietaryId = dietaryId;
	}

	public int getFavorAction() {
		return favorAction;
	}

	public void setFavorAction(int favorAction) {
		this.favorAction = favorAction;
	}
    
}
