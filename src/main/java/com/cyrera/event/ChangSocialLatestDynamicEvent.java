package com.cyrera.event;

/** Posted when the latest posts have been loaded; count -1 means they have been seen. */
public class ChangSocialLatestDynamicEvent {
    private final int count;

    public ChangSocialLatestDynamicEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
