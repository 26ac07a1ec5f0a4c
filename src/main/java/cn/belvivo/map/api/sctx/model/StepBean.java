package cn.belvivo.map.api.sctx.model;

import java.io.Serializable;
import java.util.List;

/** A step of a planned drive: its line ("lng,lat;lng,lat...") and its traffic stretches. */
public class StepBean implements Serializable {
    private String polyline;
    private List<TmcsBean> tmcs;

    public String getPolyline() { return polyline; }
    public void setPolyline(String polyline) { this.polyline = polyline; }
    public List<TmcsBean> getTmcs() { return tmcs; }
    public void setTmcs(List<TmcsBean> tmcs) { this.tmcs = tmcs; }
}
