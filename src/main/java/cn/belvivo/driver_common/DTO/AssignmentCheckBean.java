package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * The answer to a reassignment request: how long to wait for another driver, in seconds.
 */
public class AssignmentCheckBean implements Serializable {

    private int assignTimeout;

    public int getAssignTimeout() {
        return assignTimeout;
    }

    public void setAssignTimeout(int assignTimeout) {
        this.assignTimeout = assignTimeout;
    }
}
