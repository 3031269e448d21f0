/*
 * Wraps a failed call's cause together with the server's code and message; getCode returns the
 * code and getMessage the message.
 */
package com.syrerex.veltetia.request;

/**
 * Unchecked, so it can be thrown from the result mapper. Carries the server's code and message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
