/*
 * Keeps eleven independent fields behind plain getters and setters, with identifiers as int or
 * long and times as long. Nothing is validated or derived, so the status codes and the times hold
 * exactly what was last set or parsed.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * 待提交报告 json 实体类
 */
public class Report implements Serializable {

	/**
	 * The explicit value keeps the serialized form readable after compatible edits such as adding
	 * a field. Altering the number makes earlier serialized Report objects fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 9187409898459159694L;
	private String avatar; // 病人头像 URL 地址
	private int cid; // 病人所在上传点标识
	private String cname; // 病人所在上传点名称
	private long conId; // 关联咨询标识
	private String conName; // 关联咨询名
	private long createTime; // 咨询开始时间
	private long dueTime; // 上传截至时间
	private String jobTitle; // 病人职业名
	private long rptId; // 报告识别码
	/**
	 * rptStatus and status are separate ints, and setting one never changes the other.
	 */
	private int rptStatus; // 报告提交状态
	private int status; // 状态

	public String getAvatar() {
		return avatar;
	}

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public long getConId() {
		return conId;
	}

	public String getConName() {
		return conName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getDueTime() {
		return dueTime;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public long getRptId() {
		return rptId;
	}

	public int getRptStatus() {
		return rptStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setConId(long conId) {
		this.conId = conId;
	}

	public void setConName(String conName) {
		this.conName = conName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDueTime(long dueTime) {
		this.dueTime = dueTime;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setRptId(long rptId) {
		this.rptId = rptId;
	}

	public void setRptStatus(int rptStatus) {
		this.rptStatus = rptStatus;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
