/*
 * Event carrying one forced-update status code. The three constants are the expected values, but
 * the constructor stores any int unchecked.
 */
package com.welletix.sailerxwalkview.model;

/**
 * 强制更新状态事件
 */
public class LanvavioForceUpDateEvent {
    public static final int Start = 100;
    public static final int Finish = 200;
    public static final int Fail = 300;

    private int ForceStatus;
    public LanvavioForceUpDateEvent(int ForceStatus){
        this.ForceStatus = ForceStatus;
    }

    public int getForceStatus() {
        return ForceStatus;
    }
}
