/*
 * Event carrying one int typeId, package-visible and 0 until set.
 */
package com.welletix.im.model.event;

public class TemplateRequestEvent {

    int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
