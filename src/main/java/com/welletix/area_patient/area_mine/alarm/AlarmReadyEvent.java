/*
 * Holds a single mutable boolean flag, set in the constructor and changeable through setOk.
 */
package com.welletix.area_patient.area_mine.alarm;

public class AlarmReadyEvent {
    private boolean isOk = true;
    public AlarmReadyEvent(boolean isOk) {
        super();
        this.isOk = isOk;
    }
    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }
}
