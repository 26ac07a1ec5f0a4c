/*
 * Carries a numeric code next to the message, with both constructors chaining to the one that
 * stores the message.
 */
package com.amap.api.col.route;

/** A route-sharing request that failed: its code (1000 by default) and message. */
public class RequestException extends Exception {
    private int errorCode = 1000;
    private final String errorMessage;

    public RequestException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public RequestException(int errorCode, String errorMessage) {
        // Chains first, then overwrites the default code; for that reason errorCode cannot be
        // final.
        this(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
    /**
     * Returns the same value as getErrorCode.
     */
    public int getCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
}
