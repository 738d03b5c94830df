/*
 * Serializable holder for five string values, one per band named in the field comments, each read
 * and written through plain getters and setters.
 */
package com.ixrelor.area_patient.area_mine;

import java.io.Serializable;

public class GlucoseControl implements Serializable {

	/**
	 * Kept fixed so that Java serialization can still read back older stored instances after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String you;//优
	private String liang;//良
	private String zhong;//中
	private String cha;//差
	private String qita;//其他
	public String getYou() {
		return you;
	}
	public void setYou(String you) {
		this.you = you;
	}
	public String getLiang() {
		return liang;
	}
	public void setLiang(String liang) {
		this.liang = liang;
	}
	public String getZhong() {
		return zhong;
	}
	public void setZhong(String zhong) {
		this.zhong = zhong;
	}
	public String getCha() {
		return cha;
	}
	public void setCha(String cha) {
		this.cha = cha;
	}
	public String getQita() {
		return qita;
	}
	public void setQita(String qita) {
		this.qita = qita;
	}
	
}
