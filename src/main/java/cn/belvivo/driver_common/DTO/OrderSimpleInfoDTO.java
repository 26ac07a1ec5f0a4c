/*
 * Holds the display-ready facts of one order: ids, status and type codes, preformatted time,
 * location and fee strings, display flags, and a list of destinations. Most members are plain
 * get/set pairs. Two behave differently. getIsChangeOrder turns an int flag into a boolean.
 * getEndLocation swaps a missing destination text for a fixed placeholder and stores it back into
 * the field. Because that getter writes state, reading an object can change what is later
 * serialized.
 */
package cn.belvivo.driver_common.DTO;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间无关订单信息
 */

public class OrderSimpleInfoDTO implements Serializable{

    /**
     * 业务线名称
     */
    private String bizName;
    /**
     * 订单状态
     */
    private int orderStatus;
    /**
     * 订单号
     */
    private long orderNo;
    /**
     * 业务类型
     */
    private int bizType;
    /**
     * 订单类型
     */
    private int orderType;
    /**
     * 目的地列表
     */
    public List<Order.Destination> destinationList=new ArrayList<>();

    /**
     * 是否可以改派
     */
    private int isChangeOrder;

    /**
     * 当前订单下一状态
     */
    private int relayOrderButton;
    /**
     * 判断该订单时间是否显示
     */
    private boolean isShowTime;
    /**
     * 时间字符串格式化
     */
    private String timeStr;
    /**
     * 相对于起点
     */
    private String orderTip;
    /**
     * 领域内的格式化时间
     */
    private String formatDate;
    /**
     * 起点
     */
    private String startLocation;
    /**
     * 终点
     */
    private String endLocation;
    /**
     * 应付费用
     */
    private String totalFee;

    /**
     * 是否为快赚活动
     */

    private boolean isActivity;
    /**
     * 订单标签
     */
    private int orderLabel;
    /**
     * 组内排序
     */
    private int groupType;
    /**
     * 根据时长订单 显示的订单使用时长
     */
    private String useTime;

    /**
     * The types differ: an int goes in and a boolean comes out. Only exactly 1 yields true, so 0,
     * 2 and -1 all read as false, and the original int cannot be read back.
     */
    public boolean getIsChangeOrder(){
        return isChangeOrder == 1;
    }

    public void setIsChangeOrder(int isChangeOrder) {
        this.isChangeOrder = isChangeOrder;
    }

    public List<Order.Destination> getDestinationList() {
        return destinationList;
    }

    /**
     * Replaces the list reference. Passing null discards the empty ArrayList default, and
     * getDestinationList then returns null. The field is also public, so code can replace it
     * without this setter.
     */
    public void setDestinationList(List<Order.Destination> destinationList) {
        this.destinationList = destinationList;
    }
    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getOrderTip() {
        return orderTip;
    }

    public void setOrderTip(String orderTip) {
        this.orderTip = orderTip;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    /**
     * Only a caller's setShowTime changes this flag. This class never derives it from timeStr or
     * formatDate.
     */
    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(int orderLabel) {
        this.orderLabel = orderLabel;
    }
    public int getRelayOrderButton() {
        return relayOrderButton;
    }

    public void setRelayOrderButton(int relayOrderButton) {
        this.relayOrderButton = relayOrderButton;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both get the
        // placeholder. A string of only spaces is not empty and is returned as is.
        if (TextUtils.isEmpty(endLocation)) {
            // The placeholder is written into the field, not just returned. After the first read,
            // the object keeps it, so later serialization and calls see the placeholder text
            // (ending in a space) instead of null. A later setEndLocation call overwrites it.
            endLocation = "暂无目的地 ";
        }
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotalFee() {
        // Kept as a string; no numeric parsing or formatting happens here.
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
