/*
 * Holds one order as a serializable bean, mostly plain getter and setter pairs, plus nested inner
 * types for destinations, monthly and daily usage, and a chat entry point. Only a few members
 * compute anything: isNoDestination and inServiceIndex scan destinationList, isRentOrder tests
 * orderType, and setOwner may fill in origin. Several accessor pairs share one field, so a write
 * through one name shows up through the other: driverNo and driverId, robWaitSeconds and
 * countDownRobb, and waitTime and robOrderCountdown. equals and hashCode key on orderNo when it is
 * nonzero and fall back to object identity when it is zero. The nested types are non-static inner
 * classes, so each instance is bound to an enclosing Order.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单的domain
 *
 */
public class Order implements Serializable {

    /**
     * Order progress codes stored as plain ints. Nothing in this class compares orderStatus, or
     * any other field, against them, so setOrderStatus accepts any int.
     */
    public static final int PRE_START = 0;//待接驾
    public static final int IN_SERVICE = 1;//服务中
    public static final int GW = 1;
    public static final int ARRIVED = 2;//到达，侍候中
    public static final int COMPLETE = 6;

    /**
     * Package-private, so classes in this package can read or write it directly as well as through
     * isMustPayCash and setMustPayCash.
     */
    boolean mustPayCash;
    private String changeDispatchUrged;
    private boolean isSelected;
    private Date arriveTime;
    private Date bookNow;
    private Date bookTime;
    private String carColor;
    private Integer carId;
    private String carNum;
    private String carType;
    /**
     * Stored as a byte, so only -128 to 127 fit. A wider int must be cast by the caller before
     * setBroadcastDistrict, and the cast wraps: (byte) 200 becomes -56.
     */
    private byte broadcastDistrict;
    private String costCity;

    /**
     * Boxed Double, so it stays null until set. Assigning getCostDriverMoney() to a primitive
     * double while it is null throws NullPointerException from auto-unboxing. The same holds for
     * costMoney and the other boxed numeric fields here.
     */
    private Double costDriverMoney;

    private Double costMoney;

    private Integer countPersion;

    private Integer couponId;
    private Integer customerEvaluate;
    private Date customerGetIn;
    private Date customerGetOut;
    private long customerNo;
    private String customerMobile;
    private String customerName;
    private String customerPhoto;
    private int customerSex;
    private int bookType;
    private String fltNo; //航班号，所有接机单
    private double distancePer;
    private double distanceTimePer;
    private Integer driverEvaluate;
    /**
     * Written both by setDriverId and by setDriverNo, so its value depends on which of the two was
     * called last.
     */
    private long driverId;
    private String driverMobile;
    private String driverName;
    private String driverPhoto;
    private double driverScore;
    private int driverSex;
    private String driverToken;
    private double endLg;
    private String endLocation;
    private double endLt;
    private Integer labourId;
    private Integer leaseId;
    private String midPoint;
    private Date orderCreatetime;
    private int orderStatus;
    private Date orderSuccessTime;
    /**
     * Boxed and nullable. isRentOrder reads it and guards against null before comparing.
     */
    private Integer orderType;
    /**
     * Primitive int behind a getter that returns Integer, so getOwner autoboxes and never returns
     * null. Writes go through setOwner, which may also change origin.
     */
    private int owner;
    private String payAccountno;
    private Integer payMethod;
    private String payTradeno;
    private Integer privilegeId;
    private String pushId;
    private String remark;
    private String revokeCause;
    private String revokePhone;
    private Integer revokeType;
    private Integer serviceType;
    private double startLg;
    private String startLocation;
    private double startLt;
    private double startPrice;
    private String goodsName;//帮送
    private String startLocationDetail;//帮送
    private Double version;
    private String whoName;
    private String whoTel;

    /**
     * Zero is the default and means "no number yet". equals and hashCode treat a zero orderNo as
     * absent and fall back to identity.
     */
    private long orderNo = 0;
    private long groupNo;

    private double bridgeCost;
    private double distance;
    private double distanceCost;
    private double highSpeedCost;
    private double otherCost;
    private double parkCost;
    private int driverMinute;

    private String content;
    private int complaintType;

    private double estimatePrice;
    private double reassignFee;

    private double estimateKm;
    private int estimateTime;

    private double driverReward;

    private double customerNeedPay;
    private double destCutAmount;

    private String bankUrl;

    private String comOrderId;
    // 拒单
    private int recallStatus;
    /**
     * One of three independent chat flags, along with canTalk and imInfoEntrance.canTalk. None of
     * their setters updates the others, so callers must set whichever one they read.
     */
    private boolean imCanTalk;
    /**
     * Defaults to 10. This one field backs both getWaitTime/setWaitTime and
     * getRobOrderCountdown/setRobOrderCountdown.
     */
    private int waitTime = 10;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getChangeDispatchUrged() {
        return changeDispatchUrged;
    }

    public void setChangeDispatchUrged(String changeDispatchUrged) {
        this.changeDispatchUrged = changeDispatchUrged;
    }

    /**
     * Reads isChangeOrder, which is declared just below. In Java, field declaration order does not
     * matter to method bodies.
     */
    public int getIsChangeOrder() {
        return isChangeOrder;
    }

    public void setIsChangeOrder(int isChangeOrder) {
        this.isChangeOrder = isChangeOrder;
    }

    private int isChangeOrder;

    /**
     * Returns true when there is no usable final stop: the list is null, the list is empty, or the
     * last entry lacks a coordinate. Only the last Destination is checked, so a zero coordinate on
     * an earlier waypoint does not change the result. A freshly built Order has an empty
     * destinationList and returns true.
     */
    public boolean isNoDestination() {
        List<Destination> destinationList = getDestinationList();
        if (destinationList == null || destinationList.size() == 0) {
            return true;
        }
        final Destination last = destinationList.get(destinationList.size() - 1);
        // A zero in either coordinate counts as missing. For example, a last stop with endLg 116.4
        // and endLt 0 returns true, and a last stop with 116.4 and 39.9 returns false.
        if(last.getEndLg()==0 || last.getEndLt() ==0){
            return true;
        } else {
            return false;
        }
    }

    public boolean isImCanTalk() {
        return imCanTalk;
    }

    public void setImCanTalk(boolean imCanTalk) {
        this.imCanTalk = imCanTalk;
    }

    /**
     * Leaves orderNo at 0, so equals and hashCode use identity until setOrderNo assigns a nonzero
     * number.
     */
    public Order() {
    }

    /**
     * Sets only the order number; every other field keeps its declared default. With a nonzero
     * number, two orders built this way with the same value are equal and share a hash code.
     */
    public Order(long orderNo) {
        this.orderNo = orderNo;
    }

    private String useTime;
    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    private int confirmWay;

    public int getConfirmWay() {
        return 1;
    }

    public void setConfirmWay(int confirmWay) {
        this.confirmWay = confirmWay;
    }

    /**
     * Only the values 5 and 6 count. For example, orderType 5 gives true and orderType 7 gives
     * false.
     */
    public boolean isRentOrder() {
        // orderType is an Integer and is unboxed here. If it is null, this returns false.
        return orderType != null && (orderType == 5 || orderType == 6);
    }

    private int editDestination;

    public int getEditDestination() {
        return editDestination;
    }

    public void setEditDestination(int editDestination) {
        this.editDestination = editDestination;
    }

    /**
     * Starts as its own empty list, separate from destinationList. setOriginDestinationList
     * replaces the reference without copying it, so later changes to the caller's list show
     * through this order.
     */
    private List<Destination> originDestinationList = new ArrayList<>();

    /**
     * Returns the live list. Adding to or removing from the result changes this order's contents
     * directly.
     */
    public List<Destination> getOriginDestinationList() {
        return originDestinationList;
    }

    public void setOriginDestinationList(List<Destination> originDestinationList) {
        this.originDestinationList = originDestinationList;
    }

    private String useDateStr;

    public String getUseDateStr() {
        return useDateStr;
    }

    public void setUseDateStr(String useDateStr) {
        this.useDateStr = useDateStr;
    }

    private int orderLabel;

    public int getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(int orderLabel) {
        this.orderLabel = orderLabel;
    }

    private String nannyOrderExpectedDriver;

    public String getNannyOrderExpectedDriver() {
        return nannyOrderExpectedDriver;
    }

    public void setNannyOrderExpectedDriver(String nannyOrderExpectedDriver) {
        this.nannyOrderExpectedDriver = nannyOrderExpectedDriver;
    }

    private String bizName;

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    /**
     * Starts empty, but setTips stores whatever reference it is given, including null. Callers
     * that iterate getTips() cannot rely on a non-null list once the setter has been used.
     */
    private List<String> tips = new ArrayList<>();

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tipsDesc) {
        this.tips = tipsDesc;
    }

    private String companyNo;
    private String showType;

    public String getCompanyNo() {
        return companyNo;
    }

    public String getShowType() {
        return showType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getStartLocationDetail() {
        return startLocationDetail;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStartLocationDetail(String startLocationDetail) {
        this.startLocationDetail = startLocationDetail;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    private String nannyOrderDateBroadcast;

    public String getNannyOrderDateBroadcast() {
        return nannyOrderDateBroadcast;
    }

    public void setNannyOrderDateBroadcast(String nannyOrderDateBroadcast) {
        this.nannyOrderDateBroadcast = nannyOrderDateBroadcast;
    }

    private int useDateSelectType;

    public int getUseDateSelectType() {
        return useDateSelectType;
    }

    public void setUseDateSelectType(int useDateSelectType) {
        this.useDateSelectType = useDateSelectType;
    }

    private int tripType;

    public int getTripType() {
        return tripType;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    private int useTimeMinute;

    public int getUseTimeMinute() {
        return useTimeMinute;
    }

    public void setUseTimeMinute(int useTimeMinute) {
        this.useTimeMinute = useTimeMinute;
    }

    private int backUseTimeMinute;

    public int getBackUseTimeMinute() {
        return backUseTimeMinute;
    }

    public void setBackUseTimeMinute(int backUseTimeMinute) {
        this.backUseTimeMinute = backUseTimeMinute;
    }

    private String useDateDesc = "";

    public String getUseDateDesc() {
        return useDateDesc;
    }

    public void setUseDateDesc(String useDateDesc) {
        this.useDateDesc = useDateDesc;
    }

    private int needConfirmRenew;

    public int getNeedConfirmRenew() {
        return needConfirmRenew;
    }

    public void setNeedConfirmRenew(int needConfirmRenew) {
        this.needConfirmRenew = needConfirmRenew;
    }

    //总共使用的天数
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    //未使用天数
    private int unUseCount;

    public int getUnUseCount() {
        return unUseCount;
    }

    public void setUnUseCount(int unUseCount) {
        this.unUseCount = unUseCount;
    }

    //系列单平均价格
    private double averageFee;

    public double getAverageFee() {
        return averageFee;
    }

    public void setAverageFee(double averageFee) {
        this.averageFee = averageFee;
    }

    /**
     * 接单大众用车使用
     */
    private int groupOrderType;

    public int getGroupOrderType() {
        return groupOrderType;
    }

    public void setGroupOrderType(int groupOrderType) {
        this.groupOrderType = groupOrderType;
    }

    /**
     * groupNo has no initializer, so it stays 0 until setGroupNo is called.
     */
    public long getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(long groupNo) {
        this.groupNo = groupNo;
    }

    private int groupType;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContent() {
        return content;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String companyName;
    private long fltTakeoffTime;

    public long getFltTakeoffTime() {
        return fltTakeoffTime;
    }

    public void setFltTakeoffTime(long fltTakeoffTime) {
        this.fltTakeoffTime = fltTakeoffTime;
    }

    /**
     * Reads robWaitSeconds, the same field as getRobWaitSeconds. setCountDownRobb and
     * setRobWaitSeconds overwrite each other; for example, setCountDownRobb(15) then
     * setRobWaitSeconds(8) leaves both getters returning 8.
     */
    public int getCountDownRobb() {
        return robWaitSeconds;
    }

    public void setCountDownRobb(int countDownRobb) {
        this.robWaitSeconds = countDownRobb;
    }

    /**
     * Starts as true, unlike the other boolean flags, which default to false. isRobbedOrCancle and
     * getRobbedOrCancle both read this field.
     */
    private boolean robbedOrCancle = true;

    public boolean isRobbedOrCancle() {
        return robbedOrCancle;
    }

    public int getRobWaitSeconds() {
        return robWaitSeconds;
    }

    public void setRobWaitSeconds(int robWaitSeconds) {
        this.robWaitSeconds = robWaitSeconds;
    }

    /**
     * Separate from robStatus and its ROBSTATUS_ROBBED value. Nothing in this class keeps the
     * boolean and the status code in step.
     */
    public boolean isRobbed() {
        return isRobbed;
    }

    public void setRobbed(boolean robbed) {
        isRobbed = robbed;
    }

    public boolean isReady2Rob() {
        return ready2Rob;
    }

    public void setReady2Rob(boolean ready2Rob) {
        this.ready2Rob = ready2Rob;
    }

    public long getDriverNo() {
        return driverNo;
    }

    /**
     * Writes both driverId and driverNo, whereas setDriverId writes only driverId. For example,
     * setDriverNo(7) then setDriverId(9) leaves getDriverNo at 7 and getDriverId at 9.
     */
    public void setDriverNo(long driverNo) {
        this.driverId = driverNo;
        this.driverNo = driverNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    /**
     * totalFee is kept as a String, unlike the double cost fields, and nothing here parses or
     * totals it.
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setRobbedOrCancle(boolean robbedOrCancle) {
        this.robbedOrCancle = robbedOrCancle;
    }

    /**
     * Returns the same field as isRobbedOrCancle, so both accessor names always agree.
     */
    public boolean getRobbedOrCancle() {
        return this.robbedOrCancle;
    }

    private String formatDate;

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public String getFormatDate() {
        return this.formatDate;
    }

    /**
     * Returns formatDate unchanged, so it always matches getFormatDate.
     */
    public String getFormatDateForRobing() {
        return formatDate;
    }

    private int countdownOrders;

    public int getCountdownOrders() {
        return countdownOrders;
    }

    /**
     * Stores the argument as given, with no range check; zero and negative values are kept.
     */
    public void setCountdownOrders(int time) {
        this.countdownOrders = time;
    }

    private String flightNo;

    private String flightTakeOffTime;

    private long driverNo;

    private String totalFee;

    private int handleStatus;// ready robed cancle

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    //订单拒单...
    public int getRecallStatus() {
        return recallStatus;
    }

    public void setRecallStatus(int recallStatus) {
        this.recallStatus = recallStatus;
    }

    public String getComOrderId() {
        return comOrderId;
    }

    public void setComOrderId(String comOrderId) {
        this.comOrderId = comOrderId;
    }

    public String getBankUrl() {
        return bankUrl;
    }

    public void setBankUrl(String bankUrl) {
        this.bankUrl = bankUrl;
    }


    private int smsPolicy;

    public int getSmsPolicy() {
        return smsPolicy;
    }

    public void setSmsPolicy(int smsPolicy) {
        this.smsPolicy = smsPolicy;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    //线路id
    private int lineId;
    /**
     * Defaults to 1. setOwner derives origin only while origin is 0, so with this default setOwner
     * leaves origin alone unless setOrigin(0) was called first.
     */
    private int origin = 1;
    private int lineType;
    private String companyId;

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public double getEstimateKm() {
        return estimateKm;
    }

    public void setEstimateKm(double estimateKm) {
        this.estimateKm = estimateKm;
    }

    public double getBridgeCost() {
        return bridgeCost;
    }

    public double getDistance() {
        return distance;
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public double getHighSpeedCost() {
        return highSpeedCost;
    }

    /**
     * Reads minuteCost, which is declared further down. Like the other cost fields, it defaults to
     * 0.0.
     */
    public double getMinuteCost() {
        return minuteCost;
    }

    public double getOtherCost() {
        return otherCost;
    }

    public double getParkCost() {
        return parkCost;
    }

    public int getDriverMinute() {
        return driverMinute;
    }

    public void setBridgeCost(double bridgeCost) {
        this.bridgeCost = bridgeCost;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceCost(double distanceCost) {
        this.distanceCost = distanceCost;
    }

    public void setDriverMinute(int driverMinute) {
        this.driverMinute = driverMinute;
    }

    public void setHighSpeedCost(double highSpeedCost) {
        this.highSpeedCost = highSpeedCost;
    }

    public void setMinuteCost(double minuteCost) {
        this.minuteCost = minuteCost;
    }

    public void setOtherCost(double otherCost) {
        this.otherCost = otherCost;
    }

    public void setParkCost(double parkCost) {
        this.parkCost = parkCost;
    }

    private double minuteCost;

    public Date getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(Date arriveTime) {
        this.arriveTime = arriveTime;
    }

    public Date getBookNow() {
        return bookNow;
    }

    public void setBookNow(Date bookNow) {
        this.bookNow = bookNow;
    }

    public Date getBookTime() {
        return bookTime;
    }

    public void setBookTime(Date bookTime) {
        this.bookTime = bookTime;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCostCity() {
        return costCity;
    }

    public void setCostCity(String costCity) {
        this.costCity = costCity;
    }

    public Double getCostDriverMoney() {
        return costDriverMoney;
    }

    public void setCostDriverMoney(Double costDriverMoney) {
        this.costDriverMoney = costDriverMoney;
    }

    public Double getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(Double costMoney) {
        this.costMoney = costMoney;
    }

    public Integer getCountPersion() {
        return countPersion;
    }

    public void setCountPersion(Integer countPersion) {
        this.countPersion = countPersion;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public Integer getCustomerEvaluate() {
        return customerEvaluate;
    }

    public void setCustomerEvaluate(Integer customerEvaluate) {
        this.customerEvaluate = customerEvaluate;
    }

    public Date getCustomerGetIn() {
        return customerGetIn;
    }

    public void setCustomerGetIn(Date customerGetIn) {
        this.customerGetIn = customerGetIn;
    }

    public Date getCustomerGetOut() {
        return customerGetOut;
    }

    public void setCustomerGetOut(Date customerGetOut) {
        this.customerGetOut = customerGetOut;
    }

    public long getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(long customerNo) {
        this.customerNo = customerNo;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhoto() {
        return customerPhoto;
    }

    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public int getCustomerSex() {
        return customerSex;
    }

    public void setCustomerSex(int customerSex) {
        this.customerSex = customerSex;
    }

    public double getDistancePer() {
        return distancePer;
    }

    public void setDistancePer(double distancePer) {
        this.distancePer = distancePer;
    }

    public double getDistanceTimePer() {
        return distanceTimePer;
    }

    public void setDistanceTimePer(double distanceTimePer) {
        this.distanceTimePer = distanceTimePer;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getFltNo() {
        return fltNo;
    }

    public void setFltNo(String fltNo) {
        this.fltNo = fltNo;
    }

    public Integer getDriverEvaluate() {
        return driverEvaluate;
    }

    public void setDriverEvaluate(Integer driverEvaluate) {
        this.driverEvaluate = driverEvaluate;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public void setDriverPhoto(String driverPhoto) {
        this.driverPhoto = driverPhoto;
    }

    public double getDriverScore() {
        return driverScore;
    }

    public void setDriverScore(double driverScore) {
        this.driverScore = driverScore;
    }

    public int getDriverSex() {
        return driverSex;
    }

    public void setDriverSex(int driverSex) {
        this.driverSex = driverSex;
    }

    public String getDriverToken() {
        return driverToken;
    }

    public void setDriverToken(String driverToken) {
        this.driverToken = driverToken;
    }

    public double getEndLg() {
        return endLg;
    }

    public void setEndLg(double endLg) {
        this.endLg = endLg;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public double getEndLt() {
        return endLt;
    }

    public void setEndLt(double endLt) {
        this.endLt = endLt;
    }

    public Integer getLabourId() {
        return labourId;
    }

    public void setLabourId(Integer labourId) {
        this.labourId = labourId;
    }

    public Integer getLeaseId() {
        return leaseId;
    }

    public void setLeaseId(Integer leaseId) {
        this.leaseId = leaseId;
    }

    public String getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(String midPoint) {
        this.midPoint = midPoint;
    }

    public Date getOrderCreatetime() {
        return orderCreatetime;
    }

    public void setOrderCreatetime(Date orderCreatetime) {
        this.orderCreatetime = orderCreatetime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Date getOrderSuccessTime() {
        return orderSuccessTime;
    }

    public void setOrderSuccessTime(Date orderSuccessTime) {
        this.orderSuccessTime = orderSuccessTime;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    /**
     * Autoboxes the int field, so the result is never null, unlike the boxed getters such as
     * getOrderType.
     */
    public Integer getOwner() {
        return owner;
    }

    // 来源未设置时按 owner 推出来源，2 及以上统一记为 2
    public void setOwner(int owner) {
        // Call order matters. For example, setOrigin(0) then setOwner(3) gives origin 2 and owner
        // 3, and setOrigin(0) then setOwner(1) gives origin 1. A negative owner is copied as is,
        // so setOwner(-1) gives origin -1. Calling setOrigin after setOwner overwrites any derived
        // value.
        if (this.origin == 0) {
            if (owner >= 2) {
                this.origin = 2;
            } else {
                this.origin = owner;
            }
        }
        this.owner = owner;
    }

    public String getPayAccountno() {
        return payAccountno;
    }

    public void setPayAccountno(String payAccountno) {
        this.payAccountno = payAccountno;
    }

    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayTradeno() {
        return payTradeno;
    }

    public void setPayTradeno(String payTradeno) {
        this.payTradeno = payTradeno;
    }

    public Integer getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(Integer privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRevokeCause() {
        return revokeCause;
    }

    public void setRevokeCause(String revokeCause) {
        this.revokeCause = revokeCause;
    }

    public String getRevokePhone() {
        return revokePhone;
    }

    public void setRevokePhone(String revokePhone) {
        this.revokePhone = revokePhone;
    }

    public Integer getRevokeType() {
        return revokeType;
    }

    public void setRevokeType(Integer revokeType) {
        this.revokeType = revokeType;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public double getStartLg() {
        return startLg;
    }

    public void setStartLg(double startLg) {
        this.startLg = startLg;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public double getStartLt() {
        return startLt;
    }

    public void setStartLt(double startLt) {
        this.startLt = startLt;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public Double getVersion() {
        return version;
    }

    public void setVersion(Double version) {
        this.version = version;
    }

    public String getWhoName() {
        return whoName;
    }

    public void setWhoName(String whoName) {
        this.whoName = whoName;
    }

    public String getWhoTel() {
        return whoTel;
    }

    public void setWhoTel(String whoTel) {
        this.whoTel = whoTel;
    }

    public long getOrderNo() {
        return orderNo;
    }

    /**
     * Changing the number changes equals and hashCode. An order held in a HashSet, or used as a
     * HashMap key, cannot be found there after renumbering, so renumber it only while it is
     * outside such collections.
     */
    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public int getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(int complaintType) {
        this.complaintType = complaintType;
    }

    public double getEstimatePrice() {
        return estimatePrice;
    }

    public double getReassignFee() {
        return reassignFee;
    }

    public void setEstimatePrice(double estimatePrice) {
        this.estimatePrice = estimatePrice;
    }

    public void setReassignFee(double reassignFee) {
        this.reassignFee = reassignFee;
    }

    public int getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(int estimateTime) {
        this.estimateTime = estimateTime;
    }

    public double getCustomerNeedPay() {
        return customerNeedPay;
    }

    public void setCustomerNeedPay(double customerNeedPay) {
        this.customerNeedPay = customerNeedPay;
    }

    public double getDestCutAmount() {
        return destCutAmount;
    }

    public void setDestCutAmount(double destCutAmount) {
        this.destCutAmount = destCutAmount;
    }

    public byte getBroadcastDistrict() {
        return broadcastDistrict;
    }

    public String getStartDistrict() {
        return startDistrict;
    }

    public void setBroadcastDistrict(byte broadcastDistrict) {
        this.broadcastDistrict = broadcastDistrict;
    }

    public void setStartDistrict(String startDistrict) {
        this.startDistrict = startDistrict;
    }

    private int relayOrder;
    private long relayOrderNo;
    private int relayOrderButton;
    private int robOrderCountdown = 10;

    /**
     * Plain int flag defaulting to 0. No code in this class reads it except its getter.
     */
    private int enableNewDispatcher = 0;

    private String startDistrict;

    public int getRelayOrder() {
        return relayOrder;
    }

    public void setRelayOrder(int relayOrder) {
        this.relayOrder = relayOrder;
    }

    public long getRelayOrderNo() {
        return relayOrderNo;
    }

    public void setRelayOrderNo(long relayOrderNo) {
        this.relayOrderNo = relayOrderNo;
    }

    public int getRelayOrderButton() {
        return relayOrderButton;
    }

    public void setRelayOrderButton(int relayOrderButton) {
        this.relayOrderButton = relayOrderButton;
    }

    /**
     * Reads waitTime, so this and getWaitTime always return the same value, 10 unless set.
     */
    public int getRobOrderCountdown() {
        return waitTime;
    }

    public void setRobOrderCountdown(int robOrderCountdown) {
        this.waitTime = robOrderCountdown;
    }

    public int getWaitTime() {
        return this.waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getEnableNewDispatcher() {
        return enableNewDispatcher;
    }

    public void setEnableNewDispatcher(int enableNewDispatcher) {
        this.enableNewDispatcher = enableNewDispatcher;
    }

    /**
     * hashCode is overridden alongside this, so two orders that are equal by number hash the same
     * in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        // The number check applies only when the other order's number is nonzero. Because that
        // number must also equal ours, two orders both numbered 0 never match here. For example,
        // two distinct Order(42L) instances are equal, while two distinct new Order() instances
        // fall through to the identity check.
        if ((o instanceof Order) && ((Order) o).getOrderNo() != 0 && ((Order) o).getOrderNo() == getOrderNo()) {
            return true;
        } else {
            // Object.equals compares references, so unnumbered orders, and non-Order arguments
            // including null, are equal only to the very same instance.
            return super.equals(o);
        }
    }

    /**
     * Mirrors equals. A nonzero number is folded into an int by XOR-ing its high and low 32 bits,
     * and a zero number uses the identity hash. For example, orderNo 12345 has no high bits and
     * hashes to 12345, while orderNo 4294967297 (high word 1, low word 1) folds to 0.
     */
    @Override
    public int hashCode() {
        long no = getOrderNo();
        return no != 0 ? (int) (no ^ (no >>> 32)) : super.hashCode();
    }

    /**
     * Starts at ROBSTATUS_WAIT. Those constants are compile-time constants, so referring to them
     * before their declaration below is legal.
     */
    private int robStatus = Order.ROBSTATUS_WAIT;

    private int robWaitSeconds;

    private boolean isRobbed;

    private boolean ready2Rob;

    /**
     * Rob status codes 0 to 5, in order: wait, HTTP request in flight, in progress, success,
     * robbed, cancel. setRobStatus accepts any int and does not enforce these values.
     */
    public static final int ROBSTATUS_WAIT = 0;
    public static final int ROBSTATUS_HTTPING = 1;
    public static final int ROBSTATUS_ING = 2;
    public static final int ROBSTATUS_SUCCESS = 3;
    public static final int ROBSTATUS_ROBBED = 4;
    public static final int ROBSTATUS_CANCEL = 5;

    public int getRobStatus() {
        return robStatus;
    }

    public void setRobStatus(int robStatus) {
        this.robStatus = robStatus;
    }

    /**
     * Public and initialized to an empty list, so code can assign it directly without going
     * through the setter. Either route can set it to null, which isNoDestination tolerates and
     * inServiceIndex does not.
     */
    public List<Destination> destinationList = new ArrayList<>();

    public List<Destination> getDestinationList() {
        return destinationList;
    }

    public void setDestinationList(List<Destination> destinationList) {
        this.destinationList = destinationList;
    }

    /**
     * Returns the position of the first Destination whose destinationStatus is 1. The list must
     * not be null, because the for-each loop would throw NullPointerException. For example,
     * statuses [2, 1, 1] give 1.
     */
    public int inServiceIndex() {
        for (Destination destination : getDestinationList()) {
            if (destination.getDestinationStatus() == 1) {
                // indexOf relies on equals. Destination does not override it, so the match is by
                // identity and yields the same position the loop reached. The list is walked a
                // second time to find it.
                return getDestinationList().indexOf(destination);
            }
        }
        // Also returned when no stop has status 1, including for an empty list, so a result of 0
        // cannot tell "first stop" apart from "none found".
        return 0;
    }

    private boolean canTalk;

    public boolean isCanTalk() {
        return canTalk;
    }

    public void setCanTalk(boolean canTalk) {
        this.canTalk = canTalk;
    }

    //投诉服务按钮展示
    private int complainButton;

    public int getComplainButton() {
        return complainButton;
    }

    public void setComplainButton(int complainButton) {
        this.complainButton = complainButton;
    }

    //格式化时间
    private String formatEndDate;


    private boolean complaint;

    public boolean isComplaint() {
        return complaint;
    }

    public void setComplaint(boolean complaint) {
        this.complaint = complaint;
    }

    /**
     * No initializer, so it is null until setWhoTag is called, unlike tips, which starts as an
     * empty list. The same applies to customerTag, monthUseInfoList, useDateList and midPoints.
     */
    private List<String> whoTag;

    public List<String> getWhoTag() {
        return whoTag;
    }

    public void setWhoTag(List<String> whoTag) {
        this.whoTag = whoTag;
    }

    private String whoPhoto;

    public String getWhoPhoto() {
        return whoPhoto;
    }

    public void setWhoPhoto(String whoPhoto) {
        this.whoPhoto = whoPhoto;
    }

    /**
     * Defaults to 1, not 0. An order built without setBizType reports 1.
     */
    private int bizType = 1;
    private String flightLandingTime;
    private int isCallForOthers;
    private List<String> customerTag;

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getFlightLandingTime() {
        return flightLandingTime;
    }

    public void setFlightLandingTime(String flightLandingTime) {
        this.flightLandingTime = flightLandingTime;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public int getIsCallForOthers() {
        return isCallForOthers;
    }

    public void setIsCallForOthers(int isCallForOthers) {
        this.isCallForOthers = isCallForOthers;
    }

    public List<String> getCustomerTag() {
        return customerTag;
    }

    public void setCustomerTag(List<String> customerTag) {
        this.customerTag = customerTag;
    }

    public String getFlightTakeOffTime() {
        return flightTakeOffTime;
    }

    public void setFlightTakeOffTime(String flightTakeOffTime) {
        this.flightTakeOffTime = flightTakeOffTime;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(String startLoc) {
        this.startLoc = startLoc;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(String endLoc) {
        this.endLoc = endLoc;
    }

    private int groupStatus;
    private String customerPhone;
    private String startLoc;
    private String endLoc;


    private int dateType;

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    /**
     * A raw long with no unit conversion in this class; it is stored and returned exactly as set.
     */
    private long now;

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    //系列单使用日期集合
    private List<MonthUseInfoListBean> monthUseInfoList;

    public List<MonthUseInfoListBean> getMonthUseInfoList() {
        return monthUseInfoList;
    }

    public void setMonthUseInfoList(List<MonthUseInfoListBean> monthUseInfoList) {
        this.monthUseInfoList = monthUseInfoList;
    }

    public boolean isMustPayCash() {
        return mustPayCash;
    }

    public void setMustPayCash(boolean mustPayCash) {
        this.mustPayCash = mustPayCash;
    }

    /**
     * Holds boxed Long values, so elements may be null. Nothing here sorts or validates them.
     */
    private List<Long> useDateList;

    public List<Long> getUseDateList() {
        return useDateList;
    }

    public void setUseDateList(List<Long> useDateList) {
        this.useDateList = useDateList;
    }

    public double getDriverReward() {
        return driverReward;
    }

    public void setDriverReward(double driverReward) {
        this.driverReward = driverReward;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing Order and is created as
     * order.new Destination(). Serializing a Destination also serializes its enclosing Order
     * through the implicit outer reference.
     */
    public class Destination implements Serializable {

        /**
         * isNoDestination treats a zero in either coordinate of the last stop as a missing
         * destination. Both default to 0.0 until set.
         */
        private double endLt;
        private double endLg;
        /**
         * Separate from destinationStatus, with no link between the two. inServiceIndex reads only
         * destinationStatus.
         */
        private int status;

        private String whoName;
        private String whoTel;
        private String endLocation;
        private String beginTime;
        private String endTime;
        private String cityCode;
        private String endLocationDetail;
        private String cityName;
        /**
         * The value 1 marks the stop that inServiceIndex reports. Any other value is skipped by
         * that scan.
         */
        private int destinationStatus;
        private long destinationNo;

        private String receiveName;
        private String receiveMobile;

        private String endPoiId;

        public String getEndPoiId() {
            return endPoiId;
        }

        public void setEndPoiId(String endPoiId) {
            this.endPoiId = endPoiId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public double getEndLt() {
            return endLt;
        }

        public void setEndLt(double endLt) {
            this.endLt = endLt;
        }

        public double getEndLg() {
            return endLg;
        }

        public void setEndLg(double endLg) {
            this.endLg = endLg;
        }

        public int getStatus() {
            return status;
        }

        public String getEndLocationDetail() {
            return endLocationDetail;
        }

        public String getWhoName() {
            return whoName;
        }

        public String getWhoTel() {
            return whoTel;
        }

        public String getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(String endLocation) {
            this.endLocation = endLocation;
        }

        public long getDestinationNo() {
            return destinationNo;
        }

        public int getDestinationStatus() {
            return destinationStatus;
        }

        public void setDestinationNo(long destinationNo) {
            this.destinationNo = destinationNo;
        }

        public void setWhoTel(String whoTel) {
            this.whoTel = whoTel;
        }

        public void setWhoName(String whoName) {
            this.whoName = whoName;
        }

        public void setDestinationStatus(int destinationStatus) {
            this.destinationStatus = destinationStatus;
        }

        public void setEndLocationDetail(String endLocationDetail) {
            this.endLocationDetail = endLocationDetail;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getReceiveMobile() {
            return receiveMobile;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveMobile(String receiveMobile) {
            this.receiveMobile = receiveMobile;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }
    }


    //包月 系列单
    public class MonthUseInfoListBean implements Serializable {

        /**
         * Stored as a raw string. No code here parses it or checks it against dailyUseInfoList.
         */
        private String yearAndMonth;
        private List<DailyUseInfoListBean> dailyUseInfoList;

        public String getYearAndMonth() {
            return yearAndMonth;
        }

        public void setYearAndMonth(String yearAndMonth) {
            this.yearAndMonth = yearAndMonth;
        }

        public List<DailyUseInfoListBean> getDailyUseInfoList() {
            return dailyUseInfoList;
        }

        public void setDailyUseInfoList(List<DailyUseInfoListBean> dailyUseInfoList) {
            this.dailyUseInfoList = dailyUseInfoList;
        }

        /**
         * An inner class nested in another inner class. Creating one needs a MonthUseInfoListBean
         * instance, which in turn needs an Order, and serializing it carries both enclosing
         * objects along.
         */
        public class DailyUseInfoListBean implements Serializable {

            /**
             * A raw long with no conversion in this class.
             */
            private long useDate;
            private int nannyServeStatus;

            public int getNannyServeStatus() {
                return nannyServeStatus;
            }

            public void setNannyServeStatus(int nannyServeStatus) {
                this.nannyServeStatus = nannyServeStatus;
            }

            public long getUseDate() {
                return useDate;
            }

            public void setUseDate(long useDate) {
                this.useDate = useDate;
            }

        }
    }

    /**
     * Package-private and created eagerly as an inner instance bound to this order, so
     * getImInfoEntrance is non-null until setImInfoEntrance replaces it, possibly with null or
     * with an instance bound to another order.
     */
    ImInfoEntrance imInfoEntrance = new ImInfoEntrance();

    public ImInfoEntrance getImInfoEntrance() {
        return imInfoEntrance;
    }


    public void setImInfoEntrance(ImInfoEntrance imInfoEntrance) {
        this.imInfoEntrance = imInfoEntrance;
    }

    public String getFormatEndDate() {
        return formatEndDate;
    }

    public void setFormatEndDate(String formatEndDate) {
        this.formatEndDate = formatEndDate;
    }


    /**
     * A list of FeeWalkerMidPoint, independent of the String field midPoint. Setting one does not
     * update the other.
     */
    private List<FeeWalkerMidPoint> midPoints; // 选中的终点和途经点信息


    public List<FeeWalkerMidPoint> getMidPoints() {
        return midPoints;
    }

    public void setMidPoints(List<FeeWalkerMidPoint> midPoints) {
        this.midPoints = midPoints;
    }

    private String startPoiId;        //POI编码



    public String getStartPoiId() {
        return startPoiId;
    }

    public void setStartPoiId(String startPoiId) {
        this.startPoiId = startPoiId;
    }

    /**
     * Kept as a String, separate from the double estimateKm. The two are never synced or converted
     * here.
     */
    private String estimateDistance;// 预估里程


    public String getEstimateDistance() {
        return estimateDistance;
    }

    public void setEstimateDistance(String estimateDistance) {
        this.estimateDistance = estimateDistance;
    }

    private String startBillTime;

    public String getStartBillTime() {
        return startBillTime;
    }

    public void setStartBillTime(String startBillTime) {
        this.startBillTime = startBillTime;
    }

    // 界面和能否聊天入口
    public class ImInfoEntrance implements Serializable {
        /**
         * Package-private flags and message, defaulting to false, false and null. Code in this
         * package can write them directly without the setters.
         */
        boolean show;
        boolean canTalk;
        String msg;



        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        /**
         * Independent of Order.canTalk and Order.imCanTalk. Reading this flag reflects only what
         * was set on this entrance object.
         */
        public boolean isCanTalk() {
            return canTalk;
        }

        public void setCanTalk(boolean canTalk) {
            this.canTalk = canTalk;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
