package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;

/**
 * The session of a chat with a peer (the answer to cmd 8).
 */
public class TalkCreateResponse extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * The session's id.
     */
    public static class Content implements Serializable {

        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }
    }
}
