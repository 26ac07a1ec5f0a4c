/*
 * Carries one order's fee breakdown and payment flags: totals and amounts are strings, and feeList
 * holds named fee lines as FeeDTO entries. platformDiscount starts as "0" and feeList as an empty
 * ArrayList, so a new object reads non-null values there until a setter replaces them, possibly
 * with null. Amount strings are never parsed here, so turning them into numbers is left to
 * callers.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用话单
 *
 */

public class FeeDetail implements Serializable {
    /**
     * driverNo and orderNo are boxed Long values that stay null until set, unlike
     * nextDestinationNo, which is a primitive long defaulting to 0.
     */
    private Long driverNo;
    private String totalFee;
    private String needPayCash;
    //平台优惠
    private String platformDiscount = "0";
    /**
     * feeList is returned and set by reference, so adding to getFeeList() changes this object's
     * own list.
     */
    private List<FeeDTO> feeList = new ArrayList<>();

    /**
     * mustPayCash is a boolean while canPayCash is an int; no code here keeps the two in step.
     */
    private boolean mustPayCash;
    private String payCashDialog;
    private int canPayCash;
    /**
     * 订单编号
     */
    private Long orderNo;
    /**
     * 下个目的地编号
     */
    private long nextDestinationNo;
    /**
     * 订单类型
     */
    private int bizType;
    /**
     * 1是代驾，0是专车
     */
    private int orderLabel;
    /**
     * 是否已经结束 true:结束 false:未结束
     */
    private boolean strokeEnd;
    /**
     * 费用所属方
     */
    private int owner;

    public boolean isMustPayCash() {
        return mustPayCash;
    }

    public void setMustPayCash(boolean mustPayCash) {
        this.mustPayCash = mustPayCash;
    }

    public int getCanPayCash() {
        return canPayCash;
    }

    public void setCanPayCash(int canPayCash) {
        this.canPayCash = canPayCash;
    }

    /**
     * isStrokeEnd and getStrokeEnd both return strokeEnd unchanged, so either name may be used.
     */
    public boolean isStrokeEnd() {
        return strokeEnd;
    }

    public String getPayCashDialog() {
        return payCashDialog;
    }

    public void setPayCashDialog(String payCashDialog) {
        this.payCashDialog = payCashDialog;
    }

    public int getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(int orderLabel) {
        this.orderLabel = orderLabel;
    }

    public Long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public Long getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(Long driverNo) {
        this.driverNo = driverNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getNeedPayCash() {
        return needPayCash;
    }

    public void setNeedPayCash(String needPayCash) {
        this.needPayCash = needPayCash;
    }

    public List<FeeDTO> getFeeList() {
        return feeList;
    }

    public void setFeeList(List<FeeDTO> feeList) {
        this.feeList = feeList;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public long getNextDestinationNo() {
        return nextDestinationNo;
    }

    public void setNextDestinationNo(long nextDestinationNo) {
        this.nextDestinationNo = nextDestinationNo;
    }

    public void setStrokeEnd(boolean strokeEnd) {
        this.strokeEnd = strokeEnd;
    }

    public boolean getStrokeEnd() {
        return strokeEnd;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getPlatformDiscount() {
        return platformDiscount;
    }

    public void setPlatformDiscount(String platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    /**
     * FeeDTO is a non-static inner class, so each entry holds a hidden reference to its FeeDetail;
     * serializing a FeeDTO on its own also writes that whole enclosing FeeDetail.
     */
    public class FeeDTO implements Serializable {
        private String fee;
        private String feeName;

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
}
