package com.welletix.jkysbase.listener;

import java.io.Serializable;

/**
 * Receives the answer of a gateway request: the parsed result, the request's name or address and
 * two codes that the caller of the request chose or the network layer set.
 */
public interface GWResponseListener {
    void successResult(Serializable result, String requestName, int code, int requestCode);

    void errorResult(Serializable result, String requestName, int code, int requestCode);
}
