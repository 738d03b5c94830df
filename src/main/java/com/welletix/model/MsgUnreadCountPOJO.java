/*
 * Carries an unread count together with a baseId from one response; both are primitives, so unset
 * values read 0.
 */
package com.welletix.model;

public class MsgUnreadCountPOJO extends ActionBase {

	private static final long serialVersionUID = 1L;
	private long baseId;
	private int count;
	
	public long getBaseId() {
		return baseId;
	}
	public int getCount() {
		return count;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public void setBaseId(long baseId) {
		this.baseId = baseId;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
