/*
 * Holds one glucose reading (serial number, value and input time) as a Serializable bean whose
 * toString renders the fields as JSON through Gson.
 */
package com.welletix.hospitalsdk;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class BGMeterValueData implements Serializable {
    private String sn;
    private float value;
    private long inputTime;

    public long getInputTime() {
        return inputTime;
    }

    public String getSn() {
        return sn;
    }

    public float getValue() {
        return value;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Puts SN in front of the current serial: with sn "12" and SN "AB" the result is "AB12". A
     * null or empty sn first becomes an empty string, so the result is SN alone.
     */
    public void snPlusByte(String SN) {

        if(TextUtils.isEmpty(sn)){
            sn = "";
        }
        sn = SN + sn;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
