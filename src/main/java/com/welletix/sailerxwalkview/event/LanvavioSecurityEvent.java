package com.welletix.sailerxwalkview.event;

/**
 * A step of the login and security flow that the web screens follow, by code.
 */
public class LanvavioSecurityEvent {
    private final int code;

    public LanvavioSecurityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
