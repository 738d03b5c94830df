/*
 * Serializable bean for one record of user, device and app fields, with a long logtime and an int
 * needUpload marker. Every field has a plain getter and setter with no validation, and toString
 * renders all of them.
 */
package com.welletix.area_patient.entity;

import java.io.Serializable;

public class Channel implements Serializable {
	private int _id;
	private long logtime;
	private String countAction;
	private String uid;
	private int needUpload;
	private String uuid;
	private String platform;
	private String appver;
	private String source;
	private String sn;
	private String model;
	private String location;
	private String osVer;
	private String connectionState;

	public String getAppver() {
		return appver;
	}

	public String getConnectionState() {
		return connectionState;
	}

	public String getCountAction() {
		return countAction;
	}

	public String getLocation() {
		return location;
	}

	public long getLogtime() {
		return logtime;
	}

	public String getModel() {
		return model;
	}

	public int getNeedUpload() {
		return needUpload;
	}

	public String getOsVer() {
		return osVer;
	}

	public String getPlatform() {
		return platform;
	}

	public String getSn() {
		return sn;
	}

	public String getSource() {
		return source;
	}

	public String getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

	public int get_id() {
		return _id;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setConnectionState(String connectionState) {
		this.connectionState = connectionState;
	}

	public void setCountAction(String countAction) {
		this.countAction = countAction;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLogtime(long logtime) {
		this.logtime = logtime;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNeedUpload(int needUpload) {
		this.needUpload = needUpload;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Fixed so that serialized instances stay readable as long as the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Text fields are single-quoted except location, and numbers are not quoted. A null text field
	 * prints as the word null, for example uid='null'.
	 */
	@Override
	public String toString() {
		return "Channel{_id=" + _id + ", logtime=" + logtime
				+ ", countAction='" + countAction + "', uid='" + uid
				+ "', needUpload=" + needUpload + ", uuid='" + uuid
				+ "', platform='" + platform + "', appver='" + appver + "', source='"
				+ source + "', sn='" + sn + "', model='" + model + "', location="
				+ location + ", osVer='" + osVer + "', connectionState='"
				+ connectionState + "'}";
	}
}
