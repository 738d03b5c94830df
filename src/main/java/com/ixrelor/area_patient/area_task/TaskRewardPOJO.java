package com.ixrelor.area_patient.area_task;

import com.ixrelor.base.BasePOJO;

/**
 * The server's reply to a finished task: the coins it gave, and the texts that the reward tip
 * shows (set by the caller).
 */
public class TaskRewardPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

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
