/*
 * Request reporting which messages in a session have been read: the SocketMessage envelope carries
 * a Content holding the session id and a list of message ids. The main method builds one sample
 * request and prints its fastjson form, first with the envelope and then the bare Content.
 */
package com.belvivo.im.websocket.bean.request;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.im.websocket.bean.SocketMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageReadRequest extends SocketMessage {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {

        private String sessionId;//会话id

        private ArrayList<String> msgIds;


        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public ArrayList<String> getMsgIds() {
            return msgIds;
        }

        public void setMsgids(ArrayList<String> msgids) {
            this.msgIds = msgids;
        }
    }

    public static void main(String[] args){
        MessageReadRequest messageReadRequest = new MessageReadRequest();
        ArrayList<String> strings = new ArrayList<>();
        strings.add("ssss");

        Content content = new Content();

        content.sessionId = "ssss";

        // The Content is attached before setMsgids runs, yet the printed request still contains
        // the id list, because the request holds a reference to the same Content object rather
        // than a snapshot.
        messageReadRequest.setContent(content);

        content.setMsgids(strings);

        String s1 = JSONObject.toJSONString(messageReadRequest);

        System.out.println(s1);

        String s = JSONObject.toJSONString(content);

        System.out.println(s);

    }
}
