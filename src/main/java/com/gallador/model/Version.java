/*
 * Plain data holder for a version record with fourteen private fields, each exposed by a getter
 * and a setter and holding no other logic. No constructor is declared, so the numbers start at 0
 * and the strings at null until they are set. Nothing checks values or keeps fields consistent
 * with each other.
 */
package com.gallador.model;

public class Version {

	/**
	 * updTime and addTime are the only long fields, and their setters store values without range
	 * checks.
	 */
	private long updTime;

	private long addTime;

	private int verCode;

	private String verName;

	private String modelCode;

	private int verId;

	private int status;

	private int resSize;

	private String modelName;

	/**
	 * type, main and status are bare ints, and no constants here limit what they may hold.
	 */
	private int type;

	private int main;

	/**
	 * resUrl and resMd5 are stored as given, and nothing here checks their format or derives
	 * anything from them.
	 */
	private String resUrl;

	private String resMd5;

	private String remark;

	public long getUpdTime() {
		return this.updTime;
	}

	public void setUpdTime(long updTime) {
		this.updTime = updTime;
	}

	public long getAddTime() {
		return this.addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public int getVerCode() {
		return this.verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getVerName() {
		return this.verName;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}

	public String getModelCode() {
		return this.modelCode;
	}

	public void setVerId(int verId) {
		this.verId = verId;
	}

	public int getVerId() {
		return this.verId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setResSize(int resSize) {
		this.resSize = resSize;
	}

	public int getResSize() {
		return this.resSize;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return this.modelName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public String getResUrl() {
		return this.resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getResMd5()
	{
		return this.resMd5;
	}

	public void setResMd5(String resMd5)
	{
		this.resMd5 = resMd5;
	}

	public int getMain() {
		return this.main;
	}

	public void setMain(int main) {
		this.main = main;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
