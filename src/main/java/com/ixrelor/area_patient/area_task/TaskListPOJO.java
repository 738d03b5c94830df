/*
 * Wraps the server's task list in one field, read through getTasks and null until set.
 */
package com.ixrelor.area_patient.area_task;

import com.welletix.model.Task;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/** The server's list of the user's tasks. */
public class TaskListPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
