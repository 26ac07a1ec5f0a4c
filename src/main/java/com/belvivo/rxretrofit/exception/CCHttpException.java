package com.belvivo.rxretrofit.exception;

/**
 * A failed request: a network/parse status (negative, see ExceptionHandler.ERROR) or the
 * backend's business code, with the message to show.
 */
public class CCHttpException extends Exception {

    public final int mCode;

    public final String mMessage;

    public CCHttpException(int code, String message) {
        super(message);
        mCode = code;
        mMessage = message;
    }
}
