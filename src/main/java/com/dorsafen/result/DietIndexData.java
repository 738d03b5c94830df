/*
 * Describes one diet entry group with an int cid, a long dateTime, a nowSign string and the
 * DietData items that belong to it.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class DietIndexData implements Serializable {

	private int cid;
	/**
	 * No unit or conversion is applied to this value; it is returned exactly as stored.
	 */
	private long dateTime;
	private String nowSign;
	private List<DietData> dietList;

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public void setNowSign(String nowSign) {
		this.nowSign = nowSign;
	}

	public void setDietList(List<DietData> dietList) {
		this.dietList = dietList;
	}

	public int getCid() {
		return cid;
	}

	public long getDateTime() {
		return dateTime;
	}

	public String getNowSign() {
		return nowSign;
	}



	public List<DietData> getDietList() {
		return dietList;
	}

}
