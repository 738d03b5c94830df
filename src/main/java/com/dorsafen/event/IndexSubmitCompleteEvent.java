package com.dorsafen.event;

/**
 * Posted when a step of the home-need forms has been submitted; the home screen sets the key of the tip it
 * showed and picks the completion message by it.
 */
public class IndexSubmitCompleteEvent {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
