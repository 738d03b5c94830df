/*
 * Wraps the list of InformMsg entries from one response; the list is null until set, and the
 * getter returns it without copying.
 */
package com.welletix.model;

import java.util.List;

public class MsgListPOJO extends ActionBase {
	
	private static final long serialVersionUID = 1L;
	
	private List<InformMsg> informMsgList;
	
	public List<InformMsg> getInformMsgList() {
		return informMsgList;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public void setInformMsgList(List<InformMsg> informMsgList) {
		this.informMsgList = informMsgList;
	}
	
}
