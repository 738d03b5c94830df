/*
 * Serializable holder for one service pack: its id, title, subtitle, icon path and absolute icon
 * URL, and redirect data. It has only plain getters and setters, with no checks or derived values.
 */
package com.dorsafen.result;

import com.dorsafen.result.ServicePacksData.RedirectData;

import java.io.Serializable;

public class ServicePackData implements Serializable {

	/**
	 * 服务包
	 */
	private static final long serialVersionUID = 7500460967294406248L;
	private long cid;//	Long	服务包cid
	private String title;	// String	服务包名称
	private String subTitle;	// String	服务包副标题
	private String iconPath;	// String	资源路径
	private String iconURL;	// String	资源URL（绝对路径）
	private RedirectData redirect;//	Redirect	落地页跳转类型

	/**
	 * Any field never set keeps the Java default, so cid reads 0 and the object fields read null.
	 */
	public long getCid() {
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

	public void setCid(long cid) {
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
