package com.welletix.sailerxwalkview.event;

/**
 * Tells the web screens of an online consultation that it is over, so they close.
 */
public class OnlineFishEvent {
}
