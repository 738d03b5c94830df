/*
 * Event wrapping a single AssistantMessage, supplied to the constructor and replaceable through
 * setMassMessage; null is accepted and passed through unchanged.
 */
package com.welletix.im.model.event;

import com.welletix.im.aidl.AssistantMessage;

public class MassRefreshEvent {
    private AssistantMessage massMessage;

    public MassRefreshEvent(AssistantMessage msg) {
        massMessage = msg;
    }

    public AssistantMessage getMassMessage() {
        return massMessage;
    }

    public void setMassMessage(AssistantMessage massMessage) {
        this.massMessage = massMessage;
    }

}
