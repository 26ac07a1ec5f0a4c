/*
 * Mutable holder for a chat message's extra data. Its fields are read and written through plain
 * accessors that store and return values unchanged, with no checks. Unset ints read as 0, unset
 * booleans as false and unset strings as null.
 */
package com.belvivo.im.imui.bean;

import java.io.Serializable;

/**
 * What a chat message carries beside its text (the message's extra, as JSON): the order it is about, who sent it, and the voice or picture's size.
 */
public class ImExtra {

    private String bizLine;
    private String orderId;
    /**
     * 0 both when no status was sent and when the status really is 0; this class cannot tell the
     * two apart.
     */
    private int orderStatus;
    /**
     * false unless set, so a message whose extra leaves it out counts as not called for someone
     * else.
     */
    private boolean callForOther;
    private int userType;
    private String phone;
    private String name;
    private String url;
    /**
     * 0 for any message whose extra gave no length, such as a text or picture message.
     */
    private int voiceLength;
    /**
     * Together with imageHeight, 0 when no size was sent; code that derives an aspect ratio from
     * these two must allow for a 0.
     */
    private int imageWidth;
    private int imageHeight;
    private String recommendAboardRouteUrl;

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isCallForOther() {
        return callForOther;
    }

    public void setCallForOther(boolean callForOther) {
        this.callForOther = callForOther;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getRecommendAboardRouteUrl() {
        return recommendAboardRouteUrl;
    }
}
