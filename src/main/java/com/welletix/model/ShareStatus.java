package com.welletix.model;

/**
 * The share event under the name that the modular screens use; see
 * {@link com.welletix.jkysbase.model.ShareStatus}.
 */
public class ShareStatus extends com.welletix.jkysbase.model.ShareStatus {
    public ShareStatus() {
    }

    public ShareStatus(int status) {
        super(status);
    }
}
