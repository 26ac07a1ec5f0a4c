/*
 * A SocketMessage whose content is a list of messages; there are no setters, so the list and its
 * items are filled only from outside, for example by deserialization.
 */
package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a session's messages, newest first.
 */
public class MessageInfoResponse extends SocketMessage {

    /**
     * Null unless filled, and possibly empty, so check it before iterating.
     */
    private ArrayList<Content> content;

    public ArrayList<Content> getContent() {
        return content;
    }

    /**
     * One message: its sender, id, text, time, data type, extra and whether it was read ("1").
     */
    public static class Content implements Serializable {

        private String uid;
        private String msgId;
        private String content;
        /**
         * A long, so messages can be compared or sorted by time directly.
         */
        private long timestamp;
        private String dataType;
        private String extra;
        /**
         * A string flag where "1" means read, so compare it with equals rather than parsing it.
         */
        private String isRead;

        public String getUid() {
            return uid;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getContent() {
            return content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getDataType() {
            return dataType;
        }

        public String getExtra() {
            return extra;
        }

        public String getIsRead() {
            return isRead;
        }
    }
}
