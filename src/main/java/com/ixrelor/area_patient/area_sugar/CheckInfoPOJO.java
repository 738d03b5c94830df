/*
 * Serializable holder for check-in statistics: recent and total entry-day counts, the number of
 * gifts that can be redeemed, and a balance. Each value has a plain getter and setter.
 */
package com.ixrelor.area_patient.area_sugar;

import com.ixrelor.base.BasePOJO;

public class CheckInfoPOJO extends BasePOJO {
    /**
     * Fixed at 1 so that objects serialized earlier can still be read after a rebuild, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 最近一次连续录入天数
     */
    private int lastContinuousCiDays;

    /**
     * 累计录入天数
     */
    private int totalCiDays;

    /**
     * 可以兑换的礼物数量
     */
    private int convertibleGiftNum;

    private int balance;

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
