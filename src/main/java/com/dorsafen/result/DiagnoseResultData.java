/*
 * Serializable holder for one diagnosis result entry: an int cid, an icon URL and two title
 * strings, stored and returned unchanged with no checks, so unset strings stay null.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class DiagnoseResultData implements Serializable {

	private int cid;
	private String iconURL;
	private String title1;
	private String title2;


	public void setCid(int cid) {
		this.cid = cid;
	}
	
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	
	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public int getCid() {
		return cid;
	}
	
	public String getIconURL() {
		return iconURL;
	}

	public String getTitle1() {
		return title1;
	}

	public String getTitle2() {
		return title2;
	}
	
}
