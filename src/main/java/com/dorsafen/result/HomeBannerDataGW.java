/*
 * Response holder that adds a list of HomeBannerData entries to ActionBase, stored and returned as
 * given.
 */
package com.dorsafen.result;

import com.welletix.jkyscommon.model.HomeBannerData;
import com.welletix.jkysbase.model.ActionBase;

import java.util.List;

public class HomeBannerDataGW extends ActionBase {

	private List<HomeBannerData> list;

	public List<HomeBannerData> getList() {
		return list;
	}

	public void setList(List<HomeBannerData> list) {
		this.list = list;
	}
}
