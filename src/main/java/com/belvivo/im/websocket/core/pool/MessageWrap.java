/*
 * Holds one outgoing message together with its sending bookkeeping: the data string, the callback
 * to report to, the message id, how many times it has been sent, its send timestamp, and whether
 * it may be recycled. It is a plain holder with no logic of its own, so every field changes only
 * through the setters called by the code that uses it.
 */
package com.belvivo.im.websocket.core.pool;

import com.belvivo.im.websocket.core.listener.MessageSendCallBack;

import java.io.Serializable;

/**
 * Description:消息包装器
 */
public class MessageWrap implements Serializable {

    /**
     * 真正的数据包Data数据
     */
    private String data;

    /**
     * 消息发送回调
     */
    private MessageSendCallBack callBack;

    /**
     * 消息ID
     */
    private String msgId;

    /**
     * 发送的次数
     */
    private int sentTime;

    /**
     * 是否可以被回收
     */
    private boolean canRecycle;

    /**
     * 消息发送的时间戳
     */
    private long sendTimestamp;

    /**
     * Counts sends and starts at 0 for a new wrapper.
     */
    public int getSentTime() {
        return sentTime;
    }

    public void setSentTime(int sentTime) {
        this.sentTime = sentTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MessageSendCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(MessageSendCallBack callBack) {
        this.callBack = callBack;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Defaults to false, so a new wrapper is not recyclable until setCanRecycle(true) is called.
     */
    public boolean isCanRecycle() {
        return canRecycle;
    }

    public void setCanRecycle(boolean canRecycle) {
        this.canRecycle = canRecycle;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }
}
