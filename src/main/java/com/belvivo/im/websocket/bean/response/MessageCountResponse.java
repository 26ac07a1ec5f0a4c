/*
 * Holds an unread count inside a Content that can be set and read.
 */
package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;

import java.io.Serializable;

/**
 * The number of a peer's messages not yet read.
 */
public class MessageCountResponse extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        /**
         * Kept as a string, so callers must parse it and handle null or non-numeric values
         * themselves.
         */
        private String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
