/*
 * Builds the request that takes the user online: a SocketMessage whose Content holds the token,
 * uid, user type, push id and nickname. Callers fill a Content through its setters and attach it
 * with setContent.
 */
package com.belvivo.im.websocket.bean.request;

import com.belvivo.im.websocket.bean.SocketMessage;

import java.io.Serializable;

/**
 * Goes online on the IM server with the user's login.
 */
public class OnLineRequest extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Serializable so it can travel with the message; the setters do no checks, so null or empty
     * strings pass through unchanged.
     */
    public static class Content implements Serializable {
        private String token;
        private String uid;
        /**
         * A byte here, unlike the String utype in PingRequest's content, so the two must be filled
         * separately.
         */
        private byte utype;
        private String pushId;
        private String nickName;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public byte getUtype() {
            return utype;
        }

        public void setUtype(byte utype) {
            this.utype = utype;
        }

        public String getPushId() {
            return pushId;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
