/*
 * Holds the sendKey returned for a mass message, kept as a String.
 */
package com.welletix.im.model;

import java.io.Serializable;

public class MassMessageResp implements Serializable {

    private String sendKey;

    public String getSendKey() {
        return sendKey;
    }

    public void setSendKey(String sendKey) {
        this.sendKey = sendKey;
    }
}
