package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;
import java.util.List;

/**
 * The peer read messages of a session (cmd 7).
 */
public class MessageIsReadResponse extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * The session and the ids read.
     */
    public static class Content implements Serializable {

        private String sessionId;
        private List<String> msgIds;

        public String getSessionId() {
            return sessionId;
        }

        public List<String> getMsgIds() {
            return msgIds;
        }
    }
}
