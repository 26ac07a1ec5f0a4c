/*
 * Has only getters, so its fields are filled from outside, for example by deserialization.
 */
package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;

/**
 * Customer service ended the chat.
 */
public class EndTalkResponse extends SocketMessage {

    /**
     * Stays null unless filled, so check it before reading sessionId.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * The session and how it ended.
     */
    public static class Content implements Serializable {

        private String sessionId;
        private String endType;

        public String getSessionId() {
            return sessionId;
        }

        public String getEndType() {
            return endType;
        }
    }
}
