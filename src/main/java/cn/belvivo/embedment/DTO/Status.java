package cn.belvivo.embedment.DTO;

import java.io.Serializable;

/**
 * The collector's answer data: the public key, or the slice index to resume from.
 */
public class Status implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
