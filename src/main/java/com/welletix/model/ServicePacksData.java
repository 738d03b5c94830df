/*
 * Holds one service-pack entry's title and subtitle, its icon path and icon URL, a RedirectData
 * object and an int cid, each behind a plain getter and setter.
 */
package com.welletix.model;

import com.welletix.model.RedirectData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure and any member
 * change alters it. Serializing an instance with a non-null redirect also needs RedirectData to be
 * serializable.
 */
public class ServicePacksData implements Serializable {

	/**
	 * 图标
	 */
	private String iconPath;

	/**
	 * 图标 URL 地址
	 */
	private String iconURL;
	/**
	 * 跳转参数
	 */
	private RedirectData redirect;
	/**
	 * 副标题
	 */
	private String subTitle;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 上传点短ID
	 */
	private int cid;

	public int getCid() {
		return cid;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getIconURL() {
		return iconURL;
	}

	public RedirectData getRedirect() {
		return redirect;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setRedirect(RedirectData redirect) {
		this.redirect = redirect;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
