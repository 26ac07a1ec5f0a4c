package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;

/**
 * Customer service took the user, or put him in the queue.
 */
public class CustomerAssignResponse extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * The session, the people waiting before him, the time and the agent's greeting.
     */
    public static class Content implements Serializable {

        private String sessionId;
        private int waitePeople;
        private String timestamp;
        private String msg;

        public String getSessionId() {
            return sessionId;
        }

        public int getWaitePeople() {
            return waitePeople;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getMsg() {
            return msg;
        }
    }
}
