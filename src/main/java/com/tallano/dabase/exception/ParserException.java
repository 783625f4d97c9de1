package com.tallano.dabase.exception;

/**
 * A response that could not be turned into the expected result.
 */
public class ParserException extends BaseException {

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
