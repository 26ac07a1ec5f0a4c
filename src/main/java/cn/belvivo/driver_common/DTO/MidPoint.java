/*
 * Holds one sampled point on an order's track: order number, lg and lt as doubles, accuracy and
 * speed as floats, and a creation time as a long. Every field is a primitive, so an instance that
 * was never filled reads as zero throughout, coordinates included.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * 订单轨迹
 */

public class MidPoint implements Serializable{

    /**
     * 订单号
     */
    private long orderNo;
    /**
     * 经度
     */
    private double lg;
    /**
     * 纬度
     */
    private double lt;
    /**
     * 精度
     */
    private float accuracy;
    /**
     * 创建时间
     */
    private long createtime;

    /**
     *速度
     */
    private float speed;

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the stored double unchanged. No range check is made anywhere in this class, so any
     * value set is kept.
     */
    public double getLg() {
        return lg;
    }

    public void setLg(double lg) {
        this.lg = lg;
    }

    public double getLt() {
        return lt;
    }

    public void setLt(double lt) {
        this.lt = lt;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
