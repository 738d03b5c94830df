/*
 * Carries a diet refresh signal with an event type code and a time value.
 */
package com.dorsafen.event;

/**
 * 饮食模块事件传递
 */
public class DietRefreshEvent {

    /**
     * 事件类型
     */
    public int type;

    public long time;
}
