package com.welletix.network.exec;

import com.welletix.jkysnetwork.model.ResponseError;

/**
 * The gateway answered ok=false (or ok without a result): carries the server's error node.
 */
public class GWApiException extends RuntimeException {
    private final ResponseError error;

    public GWApiException(ResponseError error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public ResponseError getError() {
        return error;
    }
}
