/*
 * Base envelope for every message sent over the WebSocket: a one-byte command code plus signature,
 * message id, data type, extra text and timestamp. The command has no setter and is chosen only by
 * calling one of the onCmd methods, each of which overwrites cmd with a fixed constant. Subclasses
 * such as the request types add their own content object, and because the fields are protected and
 * the class is Serializable, they are carried along with that content.
 */
package com.belvivo.im.websocket.bean;

import java.io.Serializable;

public class SocketMessage implements Serializable {

    /**
     * Codes 0x00 to 0x14 are consecutive, followed by 0x1E and 0x38; each constant is distinct, so
     * the byte alone tells message kinds apart.
     */
    public static final byte CMD_P2P = 0x00;


    public static final byte CMD_OFFLINE = 0x01;

    public static final byte CMD_ONLINE = 0x02;

    public static final byte CMD_DISPATCH_CS = 0x03;

    public static final byte CMD_SWAPE = 0x04;

    public static final byte CMD_RECEIVED_MESSAGE = 0x05;

    public static final byte CMD_CS_TRANSFER = 0x06;

    public static final byte CMD_IS_READ = 0x07;

    public static final byte CMD_TALK = 0x08;

    public static final byte CMD_END_TALK = 0x09;

    public static final byte CMD_MESSAGE_LIST = 0x0A;

    public static final byte CMD_PING = 0x0B;

    public static final byte CMD_SEND_READED = 0x0C;

    public static final byte CMD_SEND_UNREADED = 0x0D;

    public static final byte CMD_SEND_CS_BUSY = 0x0E;

    public static final byte CMD_SEND_QUEUE_NUMBER = 0x0F;

    public static final byte CMD_SEND_CS_OFFLINE = 0x10;

    public static final byte CMD_SEND_CLIENT_LEAVE = 0x11;

    public static final byte CMD_SEND_GET_RED_COUNT = 0x12;

    public static final byte CMD_SEND_DELETE_RED_COUNT = 0x13;

    public static final byte CMD_SEND_PULL_LIST = 0x14;

    public static final byte CMD_CS_P2P = 0x1E;

    //导航
    public static final byte CMD_WALK_GUIDCE = 0x38;


    /**
     * Starts as 0, which equals CMD_P2P, until an onCmd method runs.
     */
    protected byte cmd;

    protected String sign;

    protected String msgId;

    protected byte dataType;

    protected String extra;

    protected long timestamp;


    /**
     * Selects 0x38, the navigation command.
     */
    public void onCmdGuidce(){
        cmd = CMD_WALK_GUIDCE;
    }

    public void onCmdP2p() {
        cmd = CMD_P2P;
    }

    public void onCmdOffline() {
        cmd = CMD_OFFLINE;
    }

    public void onCmdOnline() {
        cmd = CMD_ONLINE;
    }

    public void onCmdDispatchCs() {
        cmd = CMD_DISPATCH_CS;
    }

    public void onCmdSwape() {
        cmd = CMD_SWAPE;
    }

    public void onCmdReceivedMessage() {
        cmd = CMD_RECEIVED_MESSAGE;
    }

    public void onCmdCsTransfer() {
        cmd = CMD_CS_TRANSFER;
    }

    public void onCmdIsRead() {
        cmd = CMD_IS_READ;
    }

    public void onCmdEndTalk() {
        cmd = CMD_END_TALK;
    }

    public void onCmdMessageList() {
        cmd = CMD_MESSAGE_LIST;
    }

    public void onCmdPing() {
        cmd = CMD_PING;
    }

    /**
     * Despite the name, this selects CMD_SEND_UNREADED (0x0D).
     */
    public void onCmdGetUnRead() {
        cmd = CMD_SEND_UNREADED;
    }

    public void onCmdTalk() {
        cmd = CMD_TALK;
    }

    /**
     * Selects CMD_SEND_CS_BUSY (0x0E).
     */
    public void onCmdEndQueue() {cmd = CMD_SEND_CS_BUSY;}

    public void onCmdPullList() {cmd = CMD_SEND_PULL_LIST;}

    public void onCmdPullRedCount(){cmd = CMD_SEND_GET_RED_COUNT;}

    public void onCmdDeleteRedCount(){cmd = CMD_SEND_DELETE_RED_COUNT;}

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public byte getDataType() {
        return dataType;
    }

    /**
     * Takes a boxed Byte that is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setDataType(Byte dataType) {
        this.dataType = dataType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Same unboxing as setDataType: a null Long throws NullPointerException.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public byte getCmd() {
        return cmd;
    }
}
