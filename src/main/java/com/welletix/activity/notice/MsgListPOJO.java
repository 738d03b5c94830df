/*
 * Response model that carries a list of InformMsg entries as one field on top of ActionBase.
 */
package com.welletix.activity.notice;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.model.InformMsg;

import java.util.List;

public class MsgListPOJO extends ActionBase {
	private static final long serialVersionUID = 1L;
	private List<InformMsg> informMsgList;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<InformMsg> getInformMsgList() {
		return informMsgList;
	}

	public void setInformMsgList(List<InformMsg> informMsgList) {
		this.informMsgList = informMsgList;
	}
}
