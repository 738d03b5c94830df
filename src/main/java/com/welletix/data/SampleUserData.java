/*
 * Response model extending ActionBase with a new-version flag and an int response time; both are
 * plain fields that default to false and 0 until set.
 */
package com.welletix.data;

import com.welletix.jkysbase.model.ActionBase;

public class SampleUserData extends ActionBase{



    private boolean     newVersion;
    private int responseDataTime;

    public int getResponseDataTime() {
        return responseDataTime;
    }
    public void setResponseDataTime(int responseDataTime) {
        this.responseDataTime = responseDataTime;
    }
    public boolean isNewVersion() {
        return newVersion;
    }
    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }
}
