package com.cyrera.event;

import com.cyrera.data.Dynamic;

/** Posted when a post starts being sent; the lists show it at once. */
public class PrePublishDynamicEvent {
    private final Dynamic dynamic;

    public PrePublishDynamicEvent(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }
}
