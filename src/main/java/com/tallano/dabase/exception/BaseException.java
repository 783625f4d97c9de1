package com.tallano.dabase.exception;

/**
 * Base of the library's checked exceptions: a message and the cause.
 */
public class BaseException extends Exception {

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
