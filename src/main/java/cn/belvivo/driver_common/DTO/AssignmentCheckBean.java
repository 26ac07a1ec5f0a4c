package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * The answer to a reassignment request: how long to wait for another driver, in seconds; and, to
 * the check before it, how many reassignments the driver has left this month.
 */
public class AssignmentCheckBean implements Serializable {

    private int assignTimeout;
    private int assignCount;

    public int getAssignCount() {
        return assignCount;
    }

    public void setAssignCount(int assignCount) {
        this.assignCount = assignCount;
    }

    public int getAssignTimeout() {
        return assignTimeout;
    }

    public void setAssignTimeout(int assignTimeout) {
        this.assignTimeout = assignTimeout;
    }
}
