/*
 * Serializable result of looking up a hospital visit card. success says whether the data was
 * fetched and hasRecord says whether a card record was found. cardNumber and message carry the
 * card number and a prompt text.
 */
package com.welletix.area_patient.entity;

import java.io.Serializable;

public class HasHospitalRecordsData implements Serializable{
	private String cardNumber;// 就诊卡号
	private String message;// 提示信息
	private boolean hasRecord;// 是否查询到就诊卡记录
	private boolean success;// 是否获取数据成功

	public String getCardNumber() {
		return cardNumber;
	}

	public String getMessage() {
		return message;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
