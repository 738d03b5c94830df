/*
 * One entry of OperationDetailPOJOResult's returnVisitTimeList, holding an int id and sign plus a
 * long time. The plain getters and setters store and return these values unchanged.
 */
package com.welletix.model;

public class VisitTimePOJO extends ActionBase {
	private static final long serialVersionUID = -1453924832914881772L;
	/*
	 * 回访日期标识
	 */
	private int id;
	
	/**
	 * 回访时间标号
	 */
	private int sign;
	private long time;

	public int getId() {
		return id;
	}

	public int getSign() {
		return sign;
	}

	public long getTime() {
		return time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
