/*
 * Adds hip and waist measurements to the fields inherited from BaseMedicalInfoDLData.
 */
package com.dorsafen.result;

public class WaistHipDLdata extends BaseMedicalInfoDLData {
    private static final long serialVersionUID = -2804750039422890398L;

    /**
     * Both are Strings here, unlike the int fields of WaistHipLineUpData, so moving values between
     * the two classes needs parsing.
     */
    private String hipline;            //      臀围
    private String waistline;          //      腰围

    public String getHipline() {
        return hipline;
    }

    public String getWaistline() {
        return waistline;
    }

    public void setHipline(String hipline) {
        this.hipline = hipline;
    }

    public void setWaistline(String waistline) {
        this.waistline = waistline;
    }
}
