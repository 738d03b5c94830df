package com.welletix.jkysnetwork.model;

import com.welletix.jkysbase.model.ActionBase;

/**
 * The answer of the tasks and recommendations query.
 */
public class TaskAndRecommendData extends ActionBase {
}
