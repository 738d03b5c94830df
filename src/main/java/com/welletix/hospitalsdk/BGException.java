package com.welletix.hospitalsdk;

/**
 * A failure of the glucose meter connection or reading, with its code.
 */
public class BGException extends Exception {
    private final BGExceptionCode code;

    public BGException(BGExceptionCode code, String message) {
        super(message);
        this.code = code;
    }

    public BGExceptionCode getCode() {
        return code;
    }
}
