/*
 * Single-method callback interface; implementers act whenever getTaskList is invoked.
 */
package com.welletix.common.Listener;

public interface GetTaskListener {
    void getTaskList();
}
