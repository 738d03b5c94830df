package com.telnovan.diebetes;

/** A failed scan or read, with its code; the message tells the meter's model where that matters. */
public class DiebetesPlusException extends Exception {
    private final DiebetesServiceExceptionCode code;

    public DiebetesPlusException(DiebetesServiceExceptionCode code, String message) {
        super(message);
        this.code = code;
    }

    public DiebetesPlusException(DiebetesServiceExceptionCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public DiebetesServiceExceptionCode getCode() {
        return code;
    }
}
