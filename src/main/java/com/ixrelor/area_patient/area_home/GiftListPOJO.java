/*
 * Client-side model of the gift list. It wraps the list taken from a GiftListResponse, and its
 * nested giftJson copies each Gift's fields. giftJson is Serializable so a gift can be passed in
 * Intent extras, as the gift list adapter does with "showGift". Both list getters return the same
 * stored reference, and no copy is made on the way in or out.
 */
package com.ixrelor.area_patient.area_home;

import com.welletix.bean.GiftListResponse;
import com.welletix.data.Gift;
import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

public class GiftListPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;
	private List<giftJson> giftJsonList;
	
	/**
	 * giftResult must be non-null; the list reference is taken from it as is.
	 */
	public GiftListPOJO(GiftListResponse giftResult) {
		
		setGiftJsonList(giftResult.getGiftJsonList());
		
	}

	public List<giftJson> getGiftJsonList() {
		return giftJsonList;
	}

	/**
	 * Returns the same reference as getGiftJsonList.
	 */
	public List<giftJson> getGiftJsonList2() {
		return giftJsonList;
	}

	public void setGiftJsonList(List<giftJson> giftJsonList) {
		this.giftJsonList = giftJsonList;
	}
	
	/**
	 * One gift as shown in the list and passed between screens; coin is the cost compared against
	 * the coin balance.
	 */
	public final static class giftJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String name;
		private String picurl;//图片地址
		
		private String content;//介绍
		private int coin;//所需积分
		private double marketprice;//市场價格
		private String buyway;//使用须知
		private String deliverytime;//发送时间
		
		private int displayno;
		
		private int createdtime;//创建时间
		private int modifiedtime;//修改时间
		
		/**
		 * gift must be non-null, because the first getter call would throw on null. Every field is
		 * copied once, so later changes to the Gift don't reach this object.
		 */
		public giftJson (Gift gift){
			this.id = gift.getId();
			this.name = gift.getName();
			this.picurl = gift.getPicurl();
			this.content = gift.getContent();
			this.coin = gift.getCoin();
			this.marketprice = gift.getMarketprice();
			this.buyway = gift.getBuyway();
			this.deliverytime = gift.getDeliverytime();
			this.displayno = gift.getDisplayno();
			this.createdtime = gift.getCreatedtime();
			this.modifiedtime = gift.getModifiedtime();
		}

		public String getDeliverytime() {
			return deliverytime;
		}

		public void setDeliverytime(String deliverytime) {
			this.deliverytime = deliverytime;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public double getMarketprice() {
			return marketprice;
		}

		public void setMarketprice(double marketprice) {
			this.marketprice = marketprice;
		}

		public String getBuyway() {
			return buyway;
		}

		public void setBuyway(String buyway) {
			this.buyway = buyway;
		}

		public int getDisplayno() {
			return displayno;
		}

		public void setDisplayno(int displayno) {
			this.displayno = displayno;
		}

		public int getCreatedtime() {
			return createdtime;
		}

		public void setCreatedtime(int createdtime) {
			this.createdtime = createdtime;
		}

		public int getModifiedtime() {
			return modifiedtime;
		}

		public void setModifiedtime(int modifiedtime) {
			this.modifiedtime = modifiedtime;
		}

		
	}
	
}
