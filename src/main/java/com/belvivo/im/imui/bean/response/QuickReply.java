package com.belvivo.im.imui.bean.response;

import java.io.Serializable;

/**
 * A quick reply: its text, and whether it is the system's (1) or the user's own (2).
 */
public class QuickReply {

    private String replyId;
    private String content;
    private int replyType;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }
}
