package com.welletix.jkysim.listener;

/**
 * Result of an IM request. requestType is the caller's code (1 create, 2 refresh, 3 load more);
 * resultCode 0 is success, 1 a failure such as no network.
 */
public interface IMResponseListener {
    void processResult(int requestType, int resultCode, Object data);
}
