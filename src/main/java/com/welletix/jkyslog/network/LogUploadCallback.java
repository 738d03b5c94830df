package com.welletix.jkyslog.network;

/**
 * Told of each upload of stored log records (LogController.logUploadCallback).
 */
public interface LogUploadCallback {
    void onUploaded(boolean success, int count);
}
