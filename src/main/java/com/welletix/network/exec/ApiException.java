package com.welletix.network.exec;

/**
 * A request that failed before or outside the gateway envelope: no network (code 0), or an
 * error answer of a plain service.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String message) {
        this(-1, message);
    }

    public int getCode() {
        return code;
    }
}
