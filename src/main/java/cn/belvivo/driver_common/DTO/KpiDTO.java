/*
 * Holds a driver's performance figures, all as strings, plus a list of WaterDetailBean entries
 * with one date and amount each. Fields are plain get/set pairs with no parsing or checks. Three
 * getters (getStarAppraise, getOrderServeNum, getRealOrderRate) never return null. The others
 * return whatever was stored, null included.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * 基础数据（自由人）
 */

public class KpiDTO implements Serializable {

    /**
     * 服务单数
     */
    private String orderServeNum;
    /**
     * 在线高峰时段
     */
    private String onlinePeakTime;
    /**
     * 在线时长
     */
    private String onlineTime;
    /**
     * 自由人总流水
     */
    private String waterSum;

    /**
     * 抢单成功率
     */
    private String realOrderRate;

    /**
     * 最大日流水
     */
    private String maxWaterSum;
    /**
     * 平均日流水
     */
    private String averageWaterSum;
    /**
     * 流水明细
     */
    private List<WaterDetailBean> waterDetailList;

    /**
     * 服务评价
     */
    private String starAppraise;

    public String getStarAppraise() {
        // Only null becomes the string "0". An empty string is returned unchanged, and the field
        // itself stays null because nothing is written back.
        return starAppraise==null?"0":starAppraise;
    }

    public void setStarAppraise(String starAppraise) {
        this.starAppraise = starAppraise;
    }

    public String getMaxWaterSum() {
        // This getter has no default: it returns null until set, unlike the three defaulted
        // getters.
        return maxWaterSum;
    }

    public void setMaxWaterSum(String maxWaterSum) {
        this.maxWaterSum = maxWaterSum;
    }

    public String getAverageWaterSum() {
        return averageWaterSum;
    }

    public void setAverageWaterSum(String averageWaterSum) {
        this.averageWaterSum = averageWaterSum;
    }

    public List<WaterDetailBean> getWaterDetailList() {
        // Returns the stored list reference itself, not a copy, so changes a caller makes to it
        // show up here. It is null if never set.
        return waterDetailList;
    }

    public void setWaterDetailList(List<WaterDetailBean> waterDetailList) {
        this.waterDetailList = waterDetailList;
    }

    public String getOrderServeNum() {
        // Uses the same null-to-"0" rule as getStarAppraise, so a caller always gets a non-null
        // count.
        return orderServeNum==null?"0":orderServeNum;
    }

    public void setOrderServeNum(String orderServeNum) {
        this.orderServeNum = orderServeNum;
    }

    public String getOnlinePeakTime() {
        return onlinePeakTime;
    }

    public void setOnlinePeakTime(String onlinePeakTime) {
        this.onlinePeakTime = onlinePeakTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getWaterSum() {
        return waterSum;
    }

    public void setWaterSum(String waterSum) {
        this.waterSum = waterSum;
    }

    public String getRealOrderRate() {
        // Uses the same null-to-"0" rule: a missing rate reads as "0", not null.
        return realOrderRate==null?"0":realOrderRate;
    }

    public void setRealOrderRate(String realOrderRate) {
        this.realOrderRate = realOrderRate;
    }
}
