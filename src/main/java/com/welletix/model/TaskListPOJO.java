/*
 * Carries the user's task list on top of the ActionBase fields. The list is stored and returned as
 * the same reference, and it is null until set.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the user's tasks.
 */
public class TaskListPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
