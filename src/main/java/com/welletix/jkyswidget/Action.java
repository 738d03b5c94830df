package com.welletix.jkyswidget;

/**
 * Something to run when a widget reaches a point, e.g. the end of a countdown.
 */
public interface Action {
    void onAction();
}
