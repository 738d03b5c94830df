/*
 * Process-wide singleton holding the callback that login handling is reported to.
 */
package com.welletix.jkysapi;

import com.welletix.jkysapi.callback.OnLoginCallback;

public class APIController {
    private static APIController mInstance;
    private APIController(){}
    private OnLoginCallback onLoginCallback;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static APIController getInstance() {
        if (null == mInstance) {
            mInstance = new APIController();
        }
        return mInstance;
    }

    public OnLoginCallback getOnLoginCallback() {
        return onLoginCallback;
    }

    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        // Only one callback is kept; setting a new one replaces the old, and it is null until
        // first set.
        this.onLoginCallback = onLoginCallback;
    }
}
