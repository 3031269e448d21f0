/*
 * A generic, read-only response wrapper with no setters, so code, message and data are filled only
 * by deserialisation.
 */
package com.syrerex.veltetia.request.bean;

/**
 * Envelope of every API response. code 1000 is success; data is the payload.
 */
public class HttpResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
