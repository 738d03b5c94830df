/*
 * Holds five long values for one user's wallet: balance, freeAmount, frozenAmount, payAmount and
 * userId.
 */
package com.welletix.area_patient.entity;

import com.welletix.model.BaseModel;

/**
 * 我的钱包-用户钱包信息
 */
public class WalletInfoData extends BaseModel {
    /**
     * All amounts are whole numbers that start at 0. No relation among balance, freeAmount,
     * frozenAmount and payAmount is computed or enforced in this class.
     */
    private long balance;
    private long freeAmount;
    private long frozenAmount;
    private long payAmount;
    private long userId;

    public long getBalance() {
        return balance;
    }

    public long getFreeAmount() {
        return freeAmount;
    }

    public long getFrozenAmount() {
        return frozenAmount;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public long getUserId() {
        return userId;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setFreeAmount(long freeAmount) {
        this.freeAmount = freeAmount;
    }

    public void setFrozenAmount(long frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
