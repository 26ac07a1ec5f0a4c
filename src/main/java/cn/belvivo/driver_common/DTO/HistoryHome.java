/*
 * Stores a saved place as a name, an address, the two coordinates lg and lt, an optional poiId and
 * a historyType flag; the constructors differ only in which optional value they fill.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * 历史
 */
public class HistoryHome implements Serializable {
    private String name;
    private String address;
    private double lg;
    private double lt;
    private String poiId;
    /**
     * 类型 0:目的地；1：出发点
     */
    private int historyType = 0;
    /**
     * The no-argument constructor leaves every field at its default: null strings, 0.0 coordinates
     * and historyType 0.
     */
    public HistoryHome() {

    }

    public HistoryHome(String name, String address, double lg, double lt) {
        this.name = name;
        this.address = address;
        this.lg = lg;
        this.lt = lt;
    }
    public HistoryHome(String name, String address, double lg, double lt,int historyType) {
        this.name = name;
        this.address = address;
        this.lg = lg;
        this.lt = lt;
        this.historyType =  historyType;
    }

    /**
     * This constructor sets poiId but keeps historyType at 0; the int overload sets historyType
     * but leaves poiId null, and a call with a null last argument resolves here because an int
     * cannot be null.
     */
    public HistoryHome(String name, String address, double lg, double lt,String poiId) {
        this.name = name;
        this.address = address;
        this.lg = lg;
        this.lt = lt;
        this.poiId = poiId;
    }
    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLg() {
        return lg;
    }

    public double getLt() {
        return lt;
    }

    public void setLg(double lg) {
        this.lg = lg;
    }

    public void setLt(double lt) {
        this.lt = lt;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }
}
