package cn.belvivo.map.api.sctx.model;

import java.io.Serializable;

/** A stretch of a step in one traffic status ("畅通", "缓行", "拥堵", "严重拥堵"), with its length in metres. */
public class TmcsBean implements Serializable {
    private double distance;
    private String status;

    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
