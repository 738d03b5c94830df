/*
 * Event holding one URL suffix string, set at construction and publicly mutable.
 */
package com.welletix.im.model.event;

public class H5JumpEvent {
    public String urlSuffix;

    public H5JumpEvent(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }
}
