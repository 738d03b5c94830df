/*
 * Serializable bean for one gift record. It has an int id and coin count, a double marketprice,
 * text fields for buyway, name, status, picurl and content, and int created and modified times.
 * Every field has a plain getter and setter with no checks.
 */
package com.welletix.area_patient.entity;

import android.database.Cursor;

import java.io.Serializable;

public class Gift implements Serializable {

	private int    id;
	private int    coin;
	private double marketprice;
	private String buyway;
	private String name;
	private String status;
	private String picurl;
	private String content;
	private int    createdtime;
	private int    modifiedtime;
	/**
	 * Fixed so that serialized gifts stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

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

	public String getStatus() {
		return status;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setMarketprice(double marketPrice) {
		this.marketprice = marketPrice;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public Gift(Cursor c) {
	}

	public Gift() {
		super();
	}

}
