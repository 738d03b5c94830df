/*
 * Integer constants for listener results and for logout and keep-alive states.
 */
package com.welletix.jkysim.listener;

public interface IMMessageListenerConst {
    int SUCCESS = 0;
    int FAILURE = 1;
    int LOG_OUT = 1;
    int KEEP_LIVE = 2;
}
