/*
 * One dated entry of a flow list, with both the date and the amount kept as strings. The only
 * constructor takes both values, so the class has no no-argument constructor.
 */
package cn.belvivo.driver_common.DTO;

/**
 * 流水明细
 */

public class WaterDetailBean {

    /**
     * Stores both arguments as given, null included, without parsing or checking their format.
     */
    public WaterDetailBean(String date, String waterSum) {
        this.date = date;
        this.waterSum = waterSum;
    }

    /**
     * 日期
     */
    private String date;
    /**
     * 流水
     */
    private String waterSum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWaterSum() {
        return waterSum;
    }

    public void setWaterSum(String waterSum) {
        this.waterSum = waterSum;
    }
}
