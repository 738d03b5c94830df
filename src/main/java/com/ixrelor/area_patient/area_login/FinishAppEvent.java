/*
 * Carries a close flag in an EventBus event that asks subscribers to exit.
 */
package com.ixrelor.area_patient.area_login;

public class FinishAppEvent {
    boolean close;
    FinishAppEvent(boolean close){
        this.close = close;
    }

    public boolean isClose(){
        return this.close;
    }
}
