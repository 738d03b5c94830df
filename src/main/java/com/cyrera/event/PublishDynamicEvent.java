package com.cyrera.event;

import com.cyrera.data.Dynamic;

/** Posted when a post has been sent: the server's post replaces the one shown while sending. */
public class PublishDynamicEvent {
    private final Dynamic dynamic;
    private final Dynamic sendingDynamic;

    public PublishDynamicEvent(Dynamic dynamic, Dynamic sendingDynamic) {
        this.dynamic = dynamic;
        this.sendingDynamic = sendingDynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public Dynamic getSendingDynamic() {
        return sendingDynamic;
    }
}
