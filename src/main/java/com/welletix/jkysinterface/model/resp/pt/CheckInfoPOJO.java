/*
 * Check-in response bean: Gson fills its four @Expose int counters from the reply on top of the
 * ActionBase fields, and the getters and setters only read and write them.
 */
package com.welletix.jkysinterface.model.resp.pt;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.model.ActionBase;

/**
 * Description : 签到者的定义
 */

public class CheckInfoPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints read 0 when the reply leaves a field out, so a missing value looks the same
     * as a real zero.
     */
    @Expose
    private int totalCiDays;
    @Expose
    private int convertibleGiftNum;
    @Expose
    private int balance;
    @Expose
    private int lastContinuousCiDays;

    public int getLastContinuousCiDays() {
        return lastContinuousCiDays;
    }

    public void setLastContinuousCiDays(int lastContinuousCiDays) {
        this.lastContinuousCiDays = lastContinuousCiDays;
    }

    public int getTotalCiDays() {
        return totalCiDays;
    }

    public void setTotalCiDays(int totalCiDays) {
        this.totalCiDays = totalCiDays;
    }

    public int getConvertibleGiftNum() {
        return convertibleGiftNum;
    }

    public void setConvertibleGiftNum(int convertibleGiftNum) {
        this.convertibleGiftNum = convertibleGiftNum;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
