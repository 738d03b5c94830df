package com.welletix.jkysim.listener;

/**
 * Supplied by the host app: counts a finished task (type 1: a message sent) towards its rewards.
 */
public interface TaskRewardCallback {
    void onReward(int type);
}
