/*
 * Mutable holder for one floating-window message: accessors store and return values unchanged, and
 * unset fields are null, 0 or false. Its uid, userType, orderStatus, orderId, bizLine, sessionId
 * and phone line up with the arguments of IMContainer.startConversation. startConversation takes
 * no boolean for callForOther: it takes a type and derives its is_other flag as type == 530, so
 * this flag has to be mapped to a type before that call.
 */
package com.belvivo.im.imui.bean;

/**
 * A message shown in the floating window, with the chat it opens.
 */
public class ImWindowMessage {

    private String uid;
    private int userType;
    private int orderStatus;
    private String orderId;
    private String bizLine;
    private String sessionId;
    private String phone;
    private boolean callForOther;
    private String name;
    private String url;
    /**
     * The text shown in the window; it is not one of the values startConversation takes.
     */
    private String content;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCallForOther() {
        return callForOther;
    }

    public void setCallForOther(boolean callForOther) {
        this.callForOther = callForOther;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
