/*
 * Holds one ad record with its id, picture URL, click action, partner data, version and a response
 * time. Each field is exposed for Gson, with plain accessors and no logic.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

/**
 * 首页广告
 */
public class IndexAdResult extends ActionBase {

	/**
	 * adId and version are boxed, so an absent value stays null, and unboxing it into an int
	 * throws NullPointerException.
	 */
	@Expose
	private Integer adId;
	
	@Expose
	private String picUrl;
	
	@Expose
	private RedirectData clickAction;
	
	@Expose
	private PartnerData partner;
	
	@Expose
	private Integer version;
	
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	@Expose
	private long responseDataTime;

	public Integer getAdId() {
		return adId;
	}

	public RedirectData getClickAction() {
		return clickAction;
	}

	public PartnerData getPartner() {
		return partner;
	}

	public String getPicUrl() {
		return picUrl;
	}
	
	public Integer getVersion() {
		return version;
	}

	public long getResponseDataTime() {
		return responseDataTime;
	}
	
	public void setAdId(Integer adId) {
		this.adId = adId;
	}

	public void setClickAction(RedirectData clickAction) {
		this.clickAction = clickAction;
	}
	
	public void setPartner(PartnerData partner) {
		this.partner = partner;
	}
	
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	public void setResponseDataTime(long responseDataTime) {
		this.responseDataTime = responseDataTime;
	}

}
