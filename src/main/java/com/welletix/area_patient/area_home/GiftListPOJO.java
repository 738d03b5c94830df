/*
 * Wraps a gift list response as an ActionBase result and keeps the response's list of giftJson
 * entries. Each giftJson is a Serializable value record built by copying every field of a Gift in
 * one constructor. Getters and setters read or change the copy afterward.
 */
package com.welletix.area_patient.area_home;

import com.welletix.bean.GiftListResponse;
import com.welletix.data.Gift;
import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class GiftListPOJO extends ActionBase{

	private static final long serialVersionUID = 1L;
	private List<giftJson> giftJsonList;
	
	/**
	 * Stores the list object the response returns, by reference.
	 */
	public GiftListPOJO(GiftListResponse response) {
		setGiftJsonList(response.getGiftJsonList());
	}

	public List<giftJson> getGiftJsonList() {
		return giftJsonList;
	}

	/**
	 * Returns the same list object as getGiftJsonList.
	 */
	public List<giftJson> getGiftJsonList2() {
		return giftJsonList;
	}

	public void setGiftJsonList(List<giftJson> giftJsonList) {
		this.giftJsonList = giftJsonList;
	}

	/**
	 * The constructor copies primitives and strings, so the record holds no reference back to the
	 * Gift it came from, and later setter calls on either side do not reach the other.
	 */
	public static final class giftJson implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private int id;
		private String name;
		private String picurl;
		private String content;
		private int coin;
		/**
		 * The market price is a double, while the coin cost is a whole int.
		 */
		private double marketprice;
		private String buyway;
		private String deliverytime;
		private int displayno;
		private int createdtime;
		private int modifiedtime;
		
		
		/**
		 * Every field is taken from the Gift in one pass, so a new Gift field stays unused here
		 * until it is added to this constructor.
		 */
		public giftJson(Gift gift) {
			id = gift.getId();
			name = gift.getName();
			picurl = gift.getPicurl();
			content = gift.getContent();
			coin = gift.getCoin();
			marketprice = gift.getMarketprice();
			buyway = gift.getBuyway();
			deliverytime = gift.getDeliverytime();
			displayno = gift.getDisplayno();
			createdtime = gift.getCreatedtime();
			modifiedtime = gift.getModifiedtime();
		}

		public String getBuyway() {
			return buyway;
		}

		public int getCoin() {
			return coin;
		}

		public String getContent() {
			return content;
		}

		public int getCreatedtime() {
			return createdtime;
		}

		public String getDeliverytime() {
			return deliverytime;
		}

		public int getDisplayno() {
			return displayno;
		}

		public int getId() {
			return id;
		}

		public double getMarketprice() {
			return marketprice;
		}

		public int getModifiedtime() {
			return modifiedtime;
		}

		public String getName() {
			return name;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setBuyway(String buyway) {
			this.buyway = buyway;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreatedtime(int createdtime) {
			this.createdtime = createdtime;
		}

		public void setDeliverytime(String deliverytime) {
			this.deliverytime = deliverytime;
		}

		public void setDisplayno(int displayno) {
			this.displayno = displayno;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMarketprice(double marketprice) {
			this.marketprice = marketprice;
		}

		public void setModifiedtime(int modifiedtime) {
			this.modifiedtime = modifiedtime;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		
	}
}
