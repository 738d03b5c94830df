/*
 * Serializable data object for a gift, with plain getters and setters and value-based equality
 * over ten fields: buyway, coin, content, createdtime, id, marketprice, modifiedtime, name, picurl
 * and status. Objects that compare equal hash alike, so a Gift can serve as a key in a HashMap or
 * HashSet as long as those fields do not change while it is stored.
 */
package com.welletix.data;

import java.io.Serializable;

public class Gift implements Serializable {

	/**
	 * Fixed so that serialized Gift data stays readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 822143480847593492L;
	private String bigpicurl;
	private String buyway;
	private int coin;
	private String content;
	private int createdtime;
	private String deliverytime;
	private String detailurl;
	private int displayno;
	private int id;
	private double marketprice;
	private int modifiedtime;
	private String name;
	private String picurl;
	private String repicurl;
	private String status;
	
	
	
	/**
	 * bigpicurl, deliverytime, detailurl, displayno and repicurl take no part in equality; hashCode uses the
	 * same fields, and both must change together.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this==obj){
			return true;
		}
		if(obj==null){
			return false;
		}
		
		// Compares the exact class, so a subclass instance never equals a plain Gift, even when
		// every field value matches.
		if(Gift.class!=obj.getClass()){
			return false;
		}else{
			Gift other = (Gift)obj;
			// String fields match when both are null or when String.equals holds; content, name,
			// picurl and status repeat this pattern.
			if (buyway == null) {
				if (other.buyway != null)
					return false;
			} else if (!buyway.equals(other.buyway))
				return false;
			if (coin != other.coin)
				return false;
			if (content == null) {
				if (other.content != null)
					return false;
			} else if (!content.equals(other.content))
				return false;
			if (createdtime != other.createdtime)
				return false;
			if (id != other.id)
				return false;
			// Comparing bit patterns instead of using == makes NaN equal to NaN and keeps 0.0
			// apart from -0.0, which matches how hashCode folds the same bits.
			if (Double.doubleToLongBits(marketprice) != Double
					.doubleToLongBits(other.marketprice))
				return false;
			if (modifiedtime != other.modifiedtime)
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (picurl == null) {
				if (other.picurl != null)
					return false;
			} else if (!picurl.equals(other.picurl))
				return false;
			if (status == null) {
				if (other.status != null)
					return false;
			} else if (!status.equals(other.status))
				return false;
			return true;
		}
	}

	public String getBigpicurl() {
		return bigpicurl;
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
	public String getDetailurl() {
		return detailurl;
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
	public String getRepicurl() {
		return repicurl;
	}
	public String getStatus() {
		return status;
	}

	/**
	 * Starts at 1 and, for each field, multiplies by 31 and adds that field's hash; null strings
	 * add 0, and int overflow wraps silently. marketprice is folded by XORing the high and low
	 * halves of its 64-bit pattern: for 1.0 the bits are 0x3FF0000000000000, so the term is
	 * 0x3FF00000, or 1072693248.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((buyway == null) ? 0 : buyway.hashCode());
		result = prime * result + coin;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + createdtime;
		result = prime * result + id;
		long temp;
		temp = Double.doubleToLongBits(marketprice);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + modifiedtime;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((picurl == null) ? 0 : picurl.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		return result;
	}
	public void setBigpicurl(String bigpicurl) {
		this.bigpicurl = bigpicurl;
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
	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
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
	public void setRepicurl(String repicurl) {
		this.repicurl = repicurl;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
