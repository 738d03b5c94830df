/*
 * Request body naming one reminder by its integer alarmId, along with an integer os value, on top
 * of the chr, uid and token fields that ReqBase carries.
 */
package com.welletix.jkysinterface.model.req;

import java.io.Serializable;

/**
 * Request to delete a reminder.
 */
public class DelAlarmReq extends ReqBase {
    private static final long serialVersionUID = 1L;
    private int os;
    private int alarmId;

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }
}
