package com.welletix.sailerxwalkview.event;

/**
 * Asks the screens of the login flow to close.
 */
public class FinishAppEvent {
    private final boolean close;

    public FinishAppEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
