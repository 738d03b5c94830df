/*
 * Holds a do-not-disturb status: whether it is active, plus its start and end times as Strings. No
 * parsing happens here.
 */
package com.welletix.im.model;

import java.io.Serializable;

/**
 *
 * 类描述： 查询是否处于免打扰状态的实体
 */

public class QueryDonotDisturbModel implements Serializable{

    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 是否处于免打扰状态
     */
    private boolean notDisturbing;
    /**
     * 起始时间
     */
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * notDisturbing is a boolean and is false when never set.
     */
    public boolean isNotDisturbing() {
        return notDisturbing;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNotDisturbing(boolean notDisturbing) {
        this.notDisturbing = notDisturbing;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
