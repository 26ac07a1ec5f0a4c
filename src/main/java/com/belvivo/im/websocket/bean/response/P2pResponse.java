/*
 * A pushed chat message whose Content carries the raw msg, the text shown for it, the session, the
 * sender uid and the chat category. msg and text have setters, so a receiver can rewrite them
 * after parsing; the other fields are read-only.
 */
package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;

import java.io.Serializable;

/**
 * A chat message pushed to the user: the message and the text shown for it.
 */
public class P2pResponse extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        private String msg;
        private String text;
        private String sessionId;
        private String fuid;
        /**
         * An int that is 1 for customer-service chats; it is 0 when nothing sets it.
         */
        private int category;

        public String getSessionId() {
            return sessionId;
        }

        public String getFuid() {
            return fuid;
        }

        /** 1: a customer-service chat. */
        public int getCategory() {
            return category;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
