package com.dorsafen.event;

/**
 * Posted when the user's first information has been collected; the earlier collecting steps close on it.
 */
public class CollectInfoSuccessEvent {
    private boolean success;

    public CollectInfoSuccessEvent(boolean success) {
        this.success = success;
    }
}
