/*
 * Holds what a finished task returns on top of the ActionBase fields: the coins earned, plus the
 * description texts for the once-only and the daily reward and the daily reward's name. There are
 * only getters and setters, and any text that is not set stays null.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * Answer of a finished task: the coins it earned and the texts of the once-only and daily rewards.
 */
public class TaskRewardPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    /**
     * An int that starts at 0, so an unset coin count reads the same as a reward of zero coins.
     */
    private int coin;
    private String taskDescOnce;
    private String taskDescDaily;
    private String taskNameDaily;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getTaskDescOnce() {
        return taskDescOnce;
    }

    public void setTaskDescOnce(String taskDescOnce) {
        this.taskDescOnce = taskDescOnce;
    }

    public String getTaskDescDaily() {
        return taskDescDaily;
    }

    public void setTaskDescDaily(String taskDescDaily) {
        this.taskDescDaily = taskDescDaily;
    }

    public String getTaskNameDaily() {
        return taskNameDaily;
    }

    public void setTaskNameDaily(String taskNameDaily) {
        this.taskNameDaily = taskNameDaily;
    }
}
