/*
 * Serializable record of a counted action: a local row id, the log time, the action name, the user
 * id, an upload flag, and device and app details such as uuid, platform, app version, source,
 * serial number, model, location, OS version and connection state. It has no logic beyond getters,
 * setters and a toString that lists every field.
 */
package com.ixrelor.area_patient.entity;

import java.io.Serializable;

public class Channel  implements Serializable{
	/**
	 * The serial version is fixed, so serialized copies stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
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
	
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getAppver() {
		return appver;
	}
	public void setAppver(String appver) {
		this.appver = appver;
	}

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public long getLogtime() {
		return logtime;
	}
	public void setLogtime(long logtime) {
		this.logtime = logtime;
	}
	public String getCountAction() {
		return countAction;
	}
	public void setCountAction(String countAction) {
		this.countAction = countAction;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getNeedUpload() {
		return needUpload;
	}
	public void setNeedUpload(int needUpload) {
		this.needUpload = needUpload;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(String connectionState) {
		this.connectionState = connectionState;
	}

	@Override
	public String toString() {
		// location is printed without quotes, unlike the other string fields.
		return "Channel{" +
				"_id=" + _id +
				", logtime=" + logtime +
				", countAction='" + countAction + '\'' +
				", uid='" + uid + '\'' +
				", needUpload=" + needUpload +
				", uuid='" + uuid + '\'' +
				", platform='" + platform + '\'' +
				", appver='" + appver + '\'' +
				", source='" + source + '\'' +
				", sn='" + sn + '\'' +
				", model='" + model + '\'' +
				", location=" + location +
				", osVer='" + osVer + '\'' +
				", connectionState='" + connectionState + '\'' +
				'}';
	}
}
