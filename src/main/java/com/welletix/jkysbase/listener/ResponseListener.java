package com.welletix.jkysbase.listener;

/**
 * Receives the answer of a request that does not pass the gateway.
 */
public interface ResponseListener {
    void successResult(Object result, String url, int requestCode);

    void errorResult(Object error, String url, int requestCode);
}
