package cn.belvivo.map.api.sctx.model;

import java.io.Serializable;

/** A point of a route or trace: latitude (lt), longitude (lg) and the heading there. */
public class LocationPoint implements Serializable {
    private double lt;
    private double lg;
    private float direction;

    public double getLt() { return lt; }
    public void setLt(double lt) { this.lt = lt; }
    public double getLg() { return lg; }
    public void setLg(double lg) { this.lg = lg; }
    public float getDirection() { return direction; }
}
