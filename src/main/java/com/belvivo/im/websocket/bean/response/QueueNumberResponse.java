package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;

/**
 * The user's place in the customer-service queue.
 */
public class QueueNumberResponse extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * The session and the people waiting before him.
     */
    public static class Content implements Serializable {

        private String sessionId;
        private int waitePeople;

        public String getSessionId() {
            return sessionId;
        }

        public int getWaitePeople() {
            return waitePeople;
        }
    }
}
