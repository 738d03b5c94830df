package com.welletix.jkysbase.listener;

import java.io.Serializable;

/**
 * Receives the answer of a gateway request: the parsed result, the request's name or address, the
 * request code that the caller chose and, on an error, the gateway's error code.
 */
public interface GWResponseListener {
    void successResult(Serializable result, String requestName, int requestCode, int code);

    void errorResult(Serializable result, String requestName, int requestCode, int code);
}
