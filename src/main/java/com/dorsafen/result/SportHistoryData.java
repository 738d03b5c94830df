/*
 * Groups SportResultData entries under one long date value; the list is named historys, and both
 * fields stay unset until their setters run.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class SportHistoryData implements Serializable {


	private long date;
	private List<SportResultData> historys;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public List<SportResultData> getHistorys() {
		return historys;
	}

	public void setHistorys(List<SportResultData> historys) {
		this.historys = historys;
	}

}
