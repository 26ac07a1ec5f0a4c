/*
 * Serializable Gson bean for a session's status: queue size, cancel type, user id, session state
 * and session id, each a private field behind a plain getter and setter. Gson fills the private
 * fields by reflection, and Serializable lets the object be carried in an Intent or Bundle.
 */
package com.belvivo.im.imui.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionStatus implements Serializable {
    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    @Expose
    @SerializedName("waitCount")
    private int waitCount;//排队人数

    @Expose
    @SerializedName("cancelType")
    private int cancelType;

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    /**
     * uid and sessionId are long, so ids beyond the int range survive, and keys missing from the
     * JSON leave them at 0.
     */
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("sessionStatus")
    private int sessionStatus;//会话状态
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    @Expose
    @SerializedName("sessionId")
    private long sessionId;//会话id
}
