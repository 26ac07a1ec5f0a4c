package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;

/**
 * The server took a message (cmd 5); content only when it has something to say (202: sensitive words).
 */
public class ReceivedMessage extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * The server's word on the message.
     */
    public static class Content implements Serializable {

        private int code;

        public int getCode() {
            return code;
        }
    }
}
