/*
 * Holds a long scheduled date and a fillable flag; they stay 0 and false until their setters are
 * called.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

public class TimeData extends BaseModel {

    private long scheduledDate;
    private boolean fillable;

    public long getScheduledDate() {
        return scheduledDate;
    }

    public boolean isFillable() {
        return fillable;
    }

    public void setFillable(boolean fillable) {
        this.fillable = fillable;
    }

    public void setScheduledDate(long scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

}
