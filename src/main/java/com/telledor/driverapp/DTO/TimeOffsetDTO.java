package com.telledor.driverapp.DTO;

import java.io.Serializable;

/**
 * The gateway's answer to a clock sync: its own time and its offset from the time the app sent.
 */
public class TimeOffsetDTO implements Serializable {

    private long timestamp;

    private long offset;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
