/*
 * Describes one service item with an icon URL, a title, a description and a jumpTo string, added
 * on top of the fields BaseResult provides.
 */
package com.dorsafen.result;

import com.welletix.data.BaseResult;

public class MedicalServiceItemResult extends BaseResult {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -2504599459877438254L;
	private String iconUrl;
	private String itemTitle;
	private String itemDescible;
	private String jumpTo;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemDescible() {
		return itemDescible;
	}

	public void setItemDescible(String itemDescible) {
		this.itemDescible = itemDescible;
	}

	public String getJumpTo() {
		return jumpTo;
	}

	public void setJumpTo(String jumpTo) {
		this.jumpTo = jumpTo;
	}

}
