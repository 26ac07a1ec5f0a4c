/*
 * Holds the order-acceptance and display switches sent to a driver, plus a list of time windows
 * with counts, as fields with plain getters and setters. Every field except description is
 * primitive, so a value missing from the source stays 0 or false rather than null. No setter
 * checks that a value is one of the documented codes. Unlike Driver and FeeDetail, the class is
 * not Serializable.
 */
package cn.belvivo.driver_common.DTO;

import java.util.List;

/**
 * 司机配置信息
 *
 */
public class DriverConfigDTO {

    /**
     * isRelayOrder, realOrder and appointOrder are ints that default to 0; for realOrder and
     * appointOrder, where 1 and 2 are the documented codes, an unset 0 matches neither, so a check
     * like realOrder == 2 treats it as off.
     */
    int isRelayOrder;
    //是否有实时订单过滤功能，1：无，2：有
    int realOrder;
    //是否有预约单过滤功能，1：无，2：有
    int appointOrder;
    /**
     * 是否显示导航选择
     * 1:显示 ;0:不显示
     */
    int showNavigation;
    /**
     * 是否显示确认点选择
     * 1:显示 ;0:不显示
     */
    int showConfirmWay;
    /**
     * 接单后，还需要确认点或导航时；手动选择默认导航方式：
     * 1:确认点;2：导航
     */
    int navigation;

    /**
     * confirmWay is only stored and returned here; no code in this class ties it to showConfirmWay
     * or navigation.
     */
    int confirmWay;

    /**
     * 是否接受低档车
     */
    int acceptLowCar;
    /**
     * 是否可选 低档车的值
     */
    int showLowCarSwitch;
    /**
     * 司机是否可以选择接受代驾订单
     */
    int typeOrder;
    /**
     * 司机是否可以选择接受接机订单
     */
    int isAidOrder;

    int isHomeOrder;

    /**
     * 代驾接单param
     */
    long timeBoundary;

    /**
     * relayOrderTurnOn is a boolean defaulting to false, and its getter uses the get prefix rather
     * than is.
     */
    boolean relayOrderTurnOn;

    int showAidOrder;

    /**
     * description is null until set, and getDescription returns the stored list itself, so callers
     * must check for null, and any change to the returned list changes this object.
     */
    List<Description> description;

    /**
     * 是否可选 专车的值(0是关1是开，默认是0)
     */
    int showTravelOrder;
    /**
     * 专车是否可以展示进入离线的入口和进入离线弹窗
     */
    int travelOrder;

    public int getShowConfirmWay() {
        return showConfirmWay;
    }

    public void setShowConfirmWay(int showConfirmWay) {
        this.showConfirmWay = showConfirmWay;
    }

    public int getConfirmWay() {
        return confirmWay;
    }

    public void setConfirmWay(int confirmWay) {
        this.confirmWay = confirmWay;
    }

    public int getShowNavigation() {
        return showNavigation;
    }

    public void setShowNavigation(int showNavigation) {
        this.showNavigation = showNavigation;
    }


    public int getNavigation() {
        return navigation;
    }

    public void setNavigation(int nevigation) {
        this.navigation = nevigation;
    }

    public int getRealOrder() {
        return realOrder;
    }

    public void setRealOrder(int realOrder) {
        this.realOrder = realOrder;
    }

    public int getAppointOrder() {
        return appointOrder;
    }

    public void setAppointOrder(int appointOrder) {
        this.appointOrder = appointOrder;
    }


    public int getShowLowCarSwitch() {
        return showLowCarSwitch;
    }

    public void setShowLowCarSwitch(int showLowCarSwitch) {
        this.showLowCarSwitch = showLowCarSwitch;
    }

    public int getIsRelayOrder() {
        return isRelayOrder;
    }

    public void setIsRelayOrder(int isRelayOrder) {
        this.isRelayOrder = isRelayOrder;
    }

    public int getTypeOrder() {
        return typeOrder;
    }

    public void setTypeOrder(int typeOrder) {
        this.typeOrder = typeOrder;
    }

    public int getIsAidOrder() {
        return isAidOrder;
    }

    public void setIsAidOrder(int isAidOrder) {
        this.isAidOrder = isAidOrder;
    }

    public int getIsHomeOrder() {
        return isHomeOrder;
    }

    public void setIsHomeOrder(int isHomeOrder) {
        this.isHomeOrder = isHomeOrder;
    }

    public long getTimeBoundary() {
        return timeBoundary;
    }

    public void setTimeBoundary(long timeBoundary) {
        this.timeBoundary = timeBoundary;
    }

    public boolean getRelayOrderTurnOn() {
        return relayOrderTurnOn;
    }

    public void setRelayOrderTurnOn(boolean relayOrderTurnOn) {
        this.relayOrderTurnOn = relayOrderTurnOn;
    }

    public int getShowAidOrder() {
        return showAidOrder;
    }

    public void setShowAidOrder(int showAidOrder) {
        this.showAidOrder = showAidOrder;
    }

    public int getAcceptLowCar() {
        return acceptLowCar;
    }

    public void setAcceptLowCar(int acceptLowCar) {
        this.acceptLowCar = acceptLowCar;
    }

    public List<Description> getDescription() {
        return description;
    }

    public void setDescription(List<Description> description) {
        this.description = description;
    }

    /**
     * Description is a non-static inner class, so each instance is tied to a DriverConfigDTO, and
     * code outside must create one with config.new Description().
     */
    public class Description{
        String startTime;
        String endTime;
        int count;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            // Builds the display text by joining the three fields: for example, startTime "08:00",
            // endTime "10:00" and count 3 give "08:00-10:00(3次)"; a null time prints as the word
            // null.
            return startTime+"-"+ endTime +"("+count+"次)";
        }
    }

    public int getShowTravelOrder() {
        return showTravelOrder;
    }

    public void setShowTravelOrder(int showTravelOrder) {
        this.showTravelOrder = showTravelOrder;
    }

    public int getTravelOrder() {
        return travelOrder;
    }

    public void setTravelOrder(int travelOrder) {
        this.travelOrder = travelOrder;
    }
}
