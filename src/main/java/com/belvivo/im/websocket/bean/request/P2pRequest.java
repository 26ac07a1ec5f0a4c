package com.belvivo.im.websocket.bean.request;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;

/**
 * A chat message sent to a peer in a session.
 */
public class P2pRequest extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The session, the text, the peer and the kind of chat (1 customer service).
     */
    public static class Content implements Serializable {

        private String sessionId;
        private String msg;
        private String toUid;
        private int toType;
        private int category;

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public void setToType(int toType) {
            this.toType = toType;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }
}
