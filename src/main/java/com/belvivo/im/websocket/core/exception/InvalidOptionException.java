/*
 * Checked exception declared by PushMessageSubject's attach and detach, carrying only a message.
 */
package com.belvivo.im.websocket.core.exception;

public class InvalidOptionException extends Exception {

    public InvalidOptionException(String msg) {
        super(msg);
    }
}
