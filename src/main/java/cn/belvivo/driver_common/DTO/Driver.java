/*
 * Holds one driver's profile, account and status values as a serializable bean whose fields are
 * filled and read only through plain getters and setters. No method here computes from another
 * field or checks its input, except getName, which turns a null or empty name into an empty
 * string. Boxed fields such as Integer and Double start as null, and primitive fields such as int
 * and long start as 0, so callers must unbox with care and cannot tell an unset primitive from a
 * real zero. The class declares no serialVersionUID, so Java derives one from the class shape, and
 * adding or removing fields changes it.
 */
package cn.belvivo.driver_common.DTO;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 司机信息
 *
 */
public class Driver implements Serializable {

    /**
     * token and reqToken are stored and returned unchanged; nothing in this class links them to
     * each other or checks them, so any pairing between them is kept by callers.
     */
    private String token;
    private String reqToken;
    private String cityCode;
    private String apn;
    private String authorCreate;
    /**
     * authorUpdate and the other Date fields are mutable java.util.Date objects; each getter
     * returns the stored reference itself and each setter keeps the caller's object, so changing a
     * returned Date with setTime also changes this driver.
     */
    private Date authorUpdate;
    /**
     * balance, the income fields, height, version and weight are boxed Double values that stay
     * null until set; reading one into a double, as in double b = driver.getBalance(), throws
     * NullPointerException when it was never filled.
     */
    private Double balance;
    private Double baseTotalIncome;
    private String birthPlace;
    private String cardno;
    private String cityName;
    private String contractNumber;
    private Date createtime;
    private Date drivelicenseDate;
    /**
     * driveAge is a primitive int, so a driver built without it reads 0 rather than null, and 0
     * years looks the same as no value.
     */
    private int driveAge;
    /**
     * driverStatus, flowStep, isQualified, isSpecificduty, labId, online and totalService are
     * Integer, so unlike driveAge and sex they can be null and need a null check before being
     * compared with == to an int, since that comparison unboxes.
     */
    private Integer driverStatus;
    private String educateDegree;
    private String email;
    private String evaluateRate;
    private Integer flowStep;
    private Double height;
    private String inviteCode;
    private Integer isQualified;
    private Integer isSpecificduty;
    private Integer labId;
    private String licenceNo;
    private String livePlace;
    private String name;
    private Integer online;
    private String otherInviteCode;
    private String phone;
    private String photo;
    private String pushId;
    private Date qualifiedDate;
    private Date registerTime;
    private Double returnIncome;
    /**
     * sex is a primitive int defaulting to 0; no mapping from numbers to meanings is kept in this
     * class.
     */
    private int sex;
    private Double totalIncome;
    private Integer totalService;
    private Date updatetime;
    private Double version;
    private Double weight;
    /**
     * driverNo is a primitive long defaulting to 0; FeeDetail keeps the driver number as a boxed
     * Long, so handing a null Long from there to setDriverNo throws NullPointerException on
     * unboxing.
     */
    private long driverNo;
    /**
     * idCard and serviceType have package access instead of private, so other classes in
     * cn.belvivo.driver_common.DTO can read and write them directly without going through their
     * setters.
     */
    int idCard;
    String serviceType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReqToken() {
        return reqToken;
    }

    public void setReqToken(String reqToken) {
        this.reqToken = reqToken;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getApn() {
        return apn;
    }
    public void setApn(String apn) {
        this.apn = apn;
    }
    public String getAuthorCreate() {
        return authorCreate;
    }
    public void setAuthorCreate(String authorCreate) {
        this.authorCreate = authorCreate;
    }
    public Date getAuthorUpdate() {
        return authorUpdate;
    }
    public void setAuthorUpdate(Date authorUpdate) {
        this.authorUpdate = authorUpdate;
    }
    public Double getBalance() {
        return balance;
    }
    public void setBalance(Double balance) {
        this.balance = balance;
    }
    public Double getBaseTotalIncome() {
        return baseTotalIncome;
    }
    public void setBaseTotalIncome(Double baseTotalIncome) {
        this.baseTotalIncome = baseTotalIncome;
    }
    public String getBirthPlace() {
        return birthPlace;
    }
    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }
    public String getCardno() {
        return cardno;
    }
    public void setCardno(String cardno) {
        this.cardno = cardno;
    }
    public String getCityName() {
        return cityName;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public String getContractNumber() {
        return contractNumber;
    }
    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }
    public Date getCreatetime() {
        return createtime;
    }
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
    public Date getDrivelicenseDate() {
        return drivelicenseDate;
    }
    public void setDrivelicenseDate(Date drivelicenseDate) {
        this.drivelicenseDate = drivelicenseDate;
    }
    public int getDriveAge() {
        return driveAge;
    }
    public void setDriveAge(int driveAge) {
        this.driveAge = driveAge;
    }
    public Integer getDriverStatus() {
        return driverStatus;
    }
    public void setDriverStatus(Integer driverStatus) {
        this.driverStatus = driverStatus;
    }
    public String getEducateDegree() {
        return educateDegree;
    }
    public void setEducateDegree(String educateDegree) {
        this.educateDegree = educateDegree;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getEvaluateRate() {
        return evaluateRate;
    }
    public void setEvaluateRate(String evaluateRate) {
        this.evaluateRate = evaluateRate;
    }
    public Integer getFlowStep() {
        return flowStep;
    }
    public void setFlowStep(Integer flowStep) {
        this.flowStep = flowStep;
    }
    public Double getHeight() {
        return height;
    }
    public void setHeight(Double height) {
        this.height = height;
    }
    public String getInviteCode() {
        return inviteCode;
    }
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
    public Integer getIsQualified() {
        return isQualified;
    }
    public void setIsQualified(Integer isQualified) {
        this.isQualified = isQualified;
    }
    public Integer getIsSpecificduty() {
        return isSpecificduty;
    }
    public void setIsSpecificduty(Integer isSpecificduty) {
        this.isSpecificduty = isSpecificduty;
    }
    public Integer getLabId() {
        return labId;
    }
    public void setLabId(Integer labId) {
        this.labId = labId;
    }
    public String getLicenceNo() {
        return licenceNo;
    }
    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }
    public String getLivePlace() {
        return livePlace;
    }
    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }
    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both come back as ""; a
     * name of only spaces is not empty and is returned unchanged, and the field itself still holds
     * null after this call.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getOtherInviteCode() {
        return otherInviteCode;
    }
    public void setOtherInviteCode(String otherInviteCode) {
        this.otherInviteCode = otherInviteCode;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhoto() {
        return photo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public Date getQualifiedDate() {
        return qualifiedDate;
    }
    public void setQualifiedDate(Date qualifiedDate) {
        this.qualifiedDate = qualifiedDate;
    }
    public Date getRegisterTime() {
        return registerTime;
    }
    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }
    public Double getReturnIncome() {
        return returnIncome;
    }
    public void setReturnIncome(Double returnIncome) {
        this.returnIncome = returnIncome;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public Double getTotalIncome() {
        return totalIncome;
    }
    public void setTotalIncome(Double totalIncome) {
        this.totalIncome = totalIncome;
    }
    public Integer getTotalService() {
        return totalService;
    }
    public void setTotalService(Integer totalService) {
        this.totalService = totalService;
    }
    public Date getUpdatetime() {
        return updatetime;
    }
    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }
    public Double getVersion() {
        return version;
    }
    public void setVersion(Double version) {
        this.version = version;
    }
    public Double getWeight() {
        return weight;
    }
    public void setWeight(Double weight) {
        this.weight = weight;
    }
    public Integer getOnline() {
        return online;
    }
    public void setOnline(Integer online) {
        this.online = online;
    }

    public long getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(long driverNo) {
        this.driverNo = driverNo;
    }

    /**
     * idCard is an int that defaults to 0; its getter and setter both work with int, so any value
     * written through them must fit in 32 bits.
     */
    public int getIdCard() {
        return idCard;
    }

    public void setIdCard(int idCard) {
        this.idCard = idCard;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
    /** 司机详细信息

     Driver.cityCode------所属城市
     Driver.apn------apn
     Driver.authorCreate------验证创建人
     Driver.authorUpdate------验证更新时间
     Driver.balance------账户余额
     Driver.baseTotalIncome------基础总收入
     Driver.birthPlace------出生地
     Driver.drivelicenseDate------驾照的初始登记日
     Driver.driveAge------驾照年限
     Driver.educateDegree------教育程度
     Driver.height------身高
     Driver.inviteCode------邀请码
     Driver.isQualified------是否合格
     Driver.isSpecificduty------专车司机
     Driver.labId------劳动合同号
     Driver.licenceNo------专车牌照
     Driver.livePlace------居住地
     Driver.otherInviteCode------对方转达码
     Driver.pushId------推送id
     Driver.qualifiedDate------合格证有效时间
     Driver.registerTime------注册时日
     Driver.returnIncome------邀请收益
     Driver.totalIncome------累计收入
     Driver.totalService------累计服务
     Driver.version------司机端版本
     Driver.weight------体重
     Driver.online------在线状态
     */
}
