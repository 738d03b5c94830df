/*
 * Request bean extending ReqBase that carries an Alarm, serialized as a nested object, and an os
 * number; both fields are @Expose, and an unset os goes out as 0.
 */
package com.welletix.jkysinterface.model.req;

import com.google.gson.annotations.Expose;
import com.welletix.jkysinterface.model.resp.pt.Alarm;

public class EditAlarmReq extends ReqBase{
	@Expose
    private Alarm alarm;
    public Alarm getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	@Expose
    private int os;
    public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

}
