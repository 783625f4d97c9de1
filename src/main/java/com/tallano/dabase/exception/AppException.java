package com.tallano.dabase.exception;

/**
 * The server answered with a non-zero code; the code and the server's message are kept.
 */
public class AppException extends BaseException {
    private final int errCode;

    public AppException(int errCode, String errMsg) {
        super(errMsg, null);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return getMessage();
    }
}
