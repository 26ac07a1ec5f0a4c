/*
 * Request that starts a talk, carrying a Content with a user id, user type and tag inside the
 * SocketMessage envelope.
 */
package com.belvivo.im.websocket.bean.request;

import com.belvivo.im.websocket.bean.SocketMessage;

import java.io.Serializable;

public class TalkRequest extends SocketMessage {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {

        private String uid;

        /**
         * Stored boxed, but getUtype unboxes it to byte, so calling the getter before setUtype
         * throws NullPointerException.
         */
        private Byte utype;

        /**
         * 标签
         */
        private String tag;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public byte getUtype() {
            return utype;
        }

        public void setUtype(Byte utype) {
            this.utype = utype;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
