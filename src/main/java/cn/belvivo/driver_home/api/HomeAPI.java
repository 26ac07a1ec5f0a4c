/*
 * Declares the driver app's HTTP endpoints as a Retrofit interface, so no request logic lives
 * here: Retrofit builds each call from the annotations, joining the relative path in @GET or @POST
 * to its base URL. @Query values are appended to the URL, @Field values go into a form body (which
 * is why those methods carry @FormUrlEncoded), and @Part values go into a multipart body. Every
 * method returns an RxJava Observable, and nothing is sent until it is subscribed. All of them
 * except getEvaluation wrap the reply in BaseEntity around either a typed DTO or a raw fastjson
 * JSONObject or JSONArray, which callers read by key. Many calls add the fixed header "e:1". Paths
 * that begin with "/" resolve against the host root instead of the base URL's path.
 */
package cn.belvivo.driver_home.api;

import cn.belvivo.driver_common.DTO.AppCenterDTO;
import cn.belvivo.driver_common.DTO.AppNewBean;
import cn.belvivo.driver_common.DTO.AssignNannyList;
import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.DTO.CashierUserAccountResultDTO;
import cn.belvivo.driver_common.DTO.Charge;
import cn.belvivo.driver_common.DTO.ChargedCostFrozen;
import cn.belvivo.driver_common.DTO.ChargingInfo;
import cn.belvivo.driver_common.DTO.CityListDTO;
import cn.belvivo.driver_common.DTO.Configs;
import cn.belvivo.driver_common.DTO.CouponDTO;
import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.DriverInfoBean;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.FeedBackDTO;
import cn.belvivo.driver_common.DTO.FeedbackRecordDTO;
import cn.belvivo.driver_common.DTO.Gun;
import cn.belvivo.driver_common.DTO.HolidayBean;
import cn.belvivo.driver_common.DTO.IntegralDTO;
import cn.belvivo.driver_common.DTO.KpiDTO;
import cn.belvivo.driver_common.DTO.MsgDetailDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.OrderCanTalkBean;
import cn.belvivo.driver_common.DTO.OrderTrack;
import cn.belvivo.driver_common.DTO.PilesConcume;
import cn.belvivo.driver_common.DTO.PilesDao;
import cn.belvivo.driver_common.DTO.TrackConfig;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_home.module.maintain.MaintainItemBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @program: 司机端
 * @description: 首页接口
 */
public interface HomeAPI {


    /**
     * 检查版本更新
     * @return
     */
    @GET("config-service/checkAppVersion/1.0")
    Observable<BaseEntity<Version>> versionCheck(
            @Query("product") int product,
            @Query("platform") int platform,
            @Query("currentVersion") String currentVersion
    );


    /**
     * 司机个人中心信息
     */
    @FormUrlEncoded
    @POST("numen/driverPersonCenter/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> driverCenterInfo(@Field("uid") long uid);
    /**
     * 司机首页保存高频点地址信息
     * @return
     */
    @FormUrlEncoded
    @POST("numen/saveDriverHomeLocation/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> saveDriverHomeLocation(@Field("livePlace") String livePlace, @Field("longitude") String longitude, @Field("latitude") String latitude,  @Field("driverNo") String driverNo);

    /**
     * 司机首页获取高频点地址信息
     * @return
     */
    @GET("numen/getDriverHomeLocation/1.0")
    Observable<BaseEntity<JSONObject>> getDriverHomeLocation(@Query("driverNo") String driverNo);
    /**
     * 进入司机首页高频点地址
     * @return
     */
    @GET("numen/stepIntoDriverHomeLocation/1.0")
    Observable<BaseEntity<JSONObject>> accessDriverHomeLocation(@Query("uid") String uid);


    /**
     * 司机登录
     */
    @FormUrlEncoded
    @POST("numen/driverLogin/1.0")
    @Headers("e:1")
    Observable<BaseEntity<Driver>> login(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("deviceId") String deviceId, @Field("mobileType") String mobileType, @Field("phoneOs") String phoneOs, @Field("pushId") String pushId, @Field("version") String version);

    /**
     * 注册校验手机号
     */
    @FormUrlEncoded
    @POST("numen/registerCheckPhone/1.0")
    @Headers("e:1")
    Observable<BaseEntity<String>> registerCheck(@Field("phone") String phone, @Field("verifyCode") String verifyCode);

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("numen/getMessageList/1.0")
    @Headers("e:1")
    Observable<BaseEntity<MsgDetailDTO>> checkMessageList(
            @Field("uid") long uid,
            @Field("msgType") int msgType,
            @Field("page") int page,
            @Field("pageSize") int pageSize
    );

    /**
     * 投诉乘客
     */
    @GET("numen/complainCustomer/1.0")
    Observable<BaseEntity<JSONObject>> commitComplaint(@Query("orderNo") long orderNo, @Query("bizType") int bizType, @Query("reason") String reason);

    /**
     * 首页订单中心信息
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/orderCenter/1.0")
    Observable<BaseEntity<JSONObject>> getHomeMessage(@Field("uid") long uid);

    /**
     * 司机退出登录
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("numen/driverLoginOut/1.0")
    @Headers("e:1")
    Observable<BaseEntity<String>> driverLoginOut(@Field("uid") long uid);

    /**
     * 查询司机在线状态
     *
     * @return
     */
    @POST("numen/queryDriverOnline/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> queryDriverOnline();

    /**
     * 通过dc查询司机在线状态
     *
     * @return
     */
    @POST("dc/queryDriverOnline/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> queryDriverOnlineByDc();

    /**
     * 上报作弊软件检测结果
     *
     * @param isCheat   0:初始值, 1:检测到有作弊软件存在
     * @param softNames 作弊软件都名称
     * @return
     */
    @GET("numen/cheatSoftCheck/1.0")
    Observable<BaseEntity<JSONObject>> cheatSoftCheck(@Query("isCheat") String isCheat, @Query("softName") String softNames);

    /**
     * 获取短信验证码
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("numen/getVerifyCode/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> getCode(@Field("phone") String phone, @Field("clientIp") String clientIp, @Field("deviceId") String deviceId);

    /**
     * 删除消息
     *
     * @param msgId
     * @return
     */
    @GET("numen/delMessageV2/1.0")
    Observable<BaseEntity<JSONObject>> delMessage(@Query("msgId") String msgId, @Query("msgType") int msgType, @Query("sessionId") long sessionId);

    /**
     * 发起报警
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("remote-csc/callPolice/1.0")
    Observable<BaseEntity<String>> callPolice(@Field("address") String address, @Field("orderNo") long orderNo,
                                              @Field("bizLine") int bizLine, @Field("deviceId") String deviceId, @Field("lg") double lg,
                                              @Field("lt") double lt, @Field("phone") String phone, @Field("utype") int utype, @Field("loginStatus") int loginStatus, @Field("callPoliceType") int callPoliceType);

    /**
     * 电桩查询账户明细
     * @param driverNo 司机账号id，必传
     * @param type 1.收支明细2.充值记录；必传
     * @param pageSize 每页个数，选传
     * @param currentPageNum 当前页数，选传
     * @return
     */
    @GET("dic/getAccountList/1.0")
    Observable<BaseEntity<List<PilesConcume>>> getAccountList (@Query("driverNo") String driverNo,
                                                @Query("type") String type,
                                                @Query("pageSize") String pageSize,
                                                @Query("currentPageNum") String currentPageNum);

    /**
     * 电桩查询账户流水
     * @param driverNo 司机账号id，必传
     * @param pageSize 每页个数，选传
     * @param currentPageNum 当前页数，选传
     * @return
     */
    @GET("dic/getAccountSerial/1.0")
    Observable<BaseEntity<List<PilesConcume>>> getAccountSerial (@Query("driverNo") String driverNo,
                                                                  @Query("pageSize") String pageSize,
                                                                  @Query("currentPageNum") String currentPageNum);

    /**
     * * 查询订单是否存在以及订单成功收费的金额
     *
     * @param orderId
     * @param driverNo
     * @return
     */
    @GET("dic/getOrderInfo/1.0")
    Observable<BaseEntity<ChargingInfo>> getOrderInfo(@Query("pileNo") String pileNo, @Query("orderId") String orderId, @Query("cityCode") String cityCode, @Query("driverNo") String driverNo);


    /**
     * * 根据订单id查询订单状态
     *
     * @param orderId
     * @param driverNo
     * @return
     */
    @GET("dic/getOrderStatus/1.0")
    Observable<BaseEntity<JSONObject>> getOrderStatus(@Query("driverNo") String driverNo, @Query("orderId") String orderId);

    /**
     * * 查询当前司机所有未支付订单
     *
     * @param driverNo
     * @return
     */
    @GET("dic/getUnPayOrders/1.0")
    Observable<BaseEntity<JSONObject>> getUnPayOrders(@Query("driverNo") String driverNo);

    /**
     * * 查询当前司机可用优惠券列表
     *
     * @param driverNo
     * @param orderId
     * @return
     */
    @GET("dic/queryAvailableCoupons/1.0")
    Observable<BaseEntity<List<CouponDTO>>> queryAvailableCoupons(@Query("driverNo") String driverNo, @Query("orderId") String orderId);


    /**
     * * 查询订单基本信息和优惠券信息
     *
     * @param couponId
     * @param orderId
     * @return
     */
    @GET("dic/getBriefOrderInfo/1.0")
    Observable<BaseEntity<JSONObject>> getBriefOrderInfo(@Query("couponId") String couponId, @Query("orderId") String orderId);

    /**
     * * 智能充电：判断启动参数
     *
     * @param pileNo
     * @param stubNo
     * @param driverNo
     * @param providerNo
     * @return
     */
    @GET("dic/chargeStart/1.0")
    Observable<BaseEntity<Charge>> chargeStart(@Query("pileNo") String pileNo, @Query("stubNo") String stubNo, @Query("driverNo") String driverNo, @Query("providerNo") String providerNo);

    /**
     * * 智能充电：判断停止参数
     *
     * @param driverNo
     * @param orderId
     * @param pileNo
     * @return
     */
    @GET("dic/chargeStop/1.0")
    Observable<BaseEntity<Charge>> chargeStop(@Query("pileNo") String pileNo, @Query("driverNo") String driverNo, @Query("orderId") String orderId);


    /**
     * * 查询司机账户余额及其他信息
     *
     * @param driverNo
     * @return
     */
    @GET("dic/getAmount/1.0")
    Observable<BaseEntity<JSONObject>> getAmount(@Query("driverNo") String driverNo);

    /**
     * * 查询电桩账户余额
     *
     * @param driverNo
     * @return
     */
    @GET("dic/getBalance/1.0")
    Observable<BaseEntity<JSONObject>> getBalance(@Query("driverNo") String driverNo);
    /**
     * * 获取电桩红点数为零
     *
     * @param driverNo
     * @return
     */
    @GET("dic/visit/1.0")
    Observable<BaseEntity<JSONObject>> visit(@Query("driverNo") String driverNo, @Query("cityCode") String cityCode);


    /**
     * * 电桩账户充值
     *
     * @param driverNo
     * @return
     */

    @FormUrlEncoded
    @POST("dic/deposit/1.0")
    Observable<BaseEntity<JSONObject>> deposit(@Field("driverNo") String driverNo,
                                               @Field("cityCode") String cityCode,
                                               @Field("dicTimestamp") String dicTimestamp,
                                               @Field("amount") String amount,
                                               @Field("dicSign") String dicSign);

    /**
     * * 电桩订单支付
     *
     * @param driverNo
     * @return
     */

    @GET("dic/dicPay/1.0")
    Observable<BaseEntity<JSONObject>> dicPay(@Query("orderId") String orderId,
                                              @Query("driverNo") String driverNo,
                                              @Query("type") int type,
                                              @Query("couponId") String couponId,
                                              @Query("other") String other,
                                              @Query("deviceType") int deviceType);

    /**
     * 查询配置开关
     * @param driverNo
     * @return
     */
    @GET("dic/getSwitch/1.0")
    Observable<BaseEntity<JSONObject>> getSwitch(@Query("driverNo") String driverNo);

    /**
     * 查询电桩组
     * @return
     */
    @GET("dic/getStubGroupInfo/1.0")
    Observable<BaseEntity<List<PilesDao>>> getStubGroupInfo(@Query("cityCode") String cityCode, @Query("lng") String lng, @Query("lat") String lat);

    /**
     * 查询单个电桩组信息
     * @param stubGroupId 电桩组id，必传
     * @param providerNo 电桩厂商no，必传
     * @return
     */
    @GET("dic/selectStubGroupInfo/1.0")
    Observable<BaseEntity<PilesDao>> getChargeStubGroupInfo(@Query("stubGroupId") String stubGroupId , @Query("providerNo") String providerNo);

    /**
     * 查询桩枪信息
     * @param gunNo 枪的id
     * @param type
     * @param driverNo 司机号
     * @return
     */
    @GET("dic/getStubInfo/1.0")
    Observable<BaseEntity<List<Gun>>> getStubInfo(@Query("gunNo") String gunNo , @Query("type") String type, @Query("driverNo") String driverNo);

    /**
     * 查看冻结费用
     * @param pileNo 电桩组号码，必传
     * @param driverNo 司机号，必传
     * @param orderId 订单号，必传
     * @return
     */
    @GET("dic/getCostDetails4Frozen/1.0")
    Observable<BaseEntity<ChargedCostFrozen>> getCostDetails4Frozen(@Query("pileNo") String pileNo , @Query("driverNo") String driverNo , @Query("orderId") String orderId);
    /**
     * 查询乘客位置
     *
     * @param customerNo 必传
     * @return
     */
    @FormUrlEncoded
    @POST("mesh/trackQuery/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> getCustomerLocation(@Field("customerNo") String customerNo);

    /**
     * 上报用户行为
     */
    @FormUrlEncoded
    @POST("/dc/collectUserInfo/1.0")
    @Headers("e:1")
    Observable<BaseEntity<Object>> commitUserInfo(
            @Field("behaviorType") String behaviorType,
            @Field("driverNo") long driverNo,
            @Field("orderNo") long orderNo,
            @Field("useType") String useType);


    /**
     * 获取司机之家注册电话
     *
     * @return
     */
    @GET("numen/driverHomeRegisterPhone/1.0")
    Observable<BaseEntity<String>> getDriverHomePhone(
            @Query("cityCode") String cityCode
    );

    /**
     * 获取可用城市列表
     *
     * @return
     */
    @GET("numen/acquireAvailableCity/1.0")
    Observable<BaseEntity<CityListDTO>> acquireAvailableCity();


    /**
     * 上传司机注册证件图片
     * @param uid
     * @param frontFile
     * @param backFile
     * @param idFrontFile
     * @param idBackFile
     * @return
     */
    @Multipart
    @POST("numen/driverRegisterUploadCert/1.0")
    Observable<BaseEntity<JSONObject>> uploadDriverCard(
            @Query("uid") long uid,
            @Part MultipartBody.Part frontFile,
            @Part MultipartBody.Part backFile,
            @Part MultipartBody.Part idFrontFile,
            @Part MultipartBody.Part idBackFile
    );

    /**
     * 上传反馈图片
     * @param token
     * @return
     */
    @Multipart
    @POST("3/upload")
    Observable<BaseEntity<String>> uploadFeedbackPics(
            @Header("token") String token,
            @Part MultipartBody.Part firstFile,
            @Part MultipartBody.Part secondFile,
            @Part MultipartBody.Part thirdFile
    );

    /**
     * 上传网约车图片文件
     * @param token
     * @return
     */
    @Multipart
    @POST("7/upload")
    Observable<BaseEntity<String>> uploadNetCarFile(
            @Header("token") String token,
            @Part MultipartBody.Part file
    );

    /**
     * 司机下线
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/driverOffline/1.0")
    Observable<BaseEntity<JSONObject>> offline(@Field("remark") String remark);

    /**
     * 司机上线
     *
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/driverOnline/1.0")
    Observable<BaseEntity<JSONObject>> online(
            @Field("lng") double lng,
            @Field("lat") double lat,
            @Field("cityCode") String cityCode
    );

    /**
     * 确认订单
     * @return
     */
    @FormUrlEncoded
    @POST("dc/orderConfirm/1.0")
    @Headers("e:1")
    Observable<BaseEntity<Order>> confirmOrder(
        @Field("orderNo") String orderNo,
        @Field("lng") String lng,
        @Field("lat") String lat,
        @Field("bizType") String bizType,
        @Field("orderLabel") String orderLabel,
        @Field("dispatchType") int dispatchType,
        @Field("direction") double direction
    );

    /**
     * 更新预约单接单配置
     * @param bookOrderReceived
     * @return
     */
    @FormUrlEncoded
    @POST("dc/updateDriverReceiveConfig/1.0")
    @Headers("e:1")
    Observable<BaseEntity<String>> updateDriverReceiveConfig(@Field("bookOrderReceived") int bookOrderReceived);

    /**
     * 获取司机kpi数据
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("statistics/queryDriverDayKpi/1.0")
    @Headers("e:1")
    Observable<BaseEntity<KpiDTO>> queryDriverDayKpi(@Field("uid") long uid);

    /**
     * 司机信息校验
     */
    @FormUrlEncoded
    @POST("numen/driverInfoCheck/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> driverInfoCheck(@Field("lat") double lat, @Field("lng") double lng);


    /**
     * 司机注册
     *
     * @param registid
     * @param phone
     * @param inviteCode
     * @param name
     * @param sex
     * @param city
     * @param cityCode
     * @param idCard
     * @param driverAge
     * @param operateType
     * @param driverNo
     * @param leaseNo
     * @return
     */
    @GET("numen/appRegister/1.0")
    Observable<BaseEntity<JSONObject>> driverRegisterApp(@Query("registid") String registid,
                                                         @Query("phone") String phone,
                                                         @Query("inviteCode") String inviteCode,
                                                         @Query("name") String name,
                                                         @Query("sex") int sex,
                                                         @Query("city") String city,
                                                         @Query("cityCode") String cityCode,
                                                         @Query("idCard") String idCard,
                                                         @Query("driverAge") int driverAge,
                                                         @Query("operateType") int operateType,
                                                         @Query("driverNo") long driverNo,
                                                         @Query("leaseNo") String leaseNo);


    /**
     * 根据车牌号查询车险信息
     * @param carNumber
     * @return
     */
    @FormUrlEncoded
    @POST("car-ins/getCarInsuranceByCarNumber/1.0")
    @Headers("e:1")
    Observable<BaseEntity<String>> getCarInsuranceByCarNumber(
            @Field("carNumber") String carNumber
    );

    /**
     * 获取司机信息
     * @return
     */
    @Headers("e:1")
    @POST("/numen/queryDriverInfo/1.0")
    Observable<BaseEntity<DriverInfoBean>> queryDriverInfo();

    /**
     * 获取车辆信息
     * @return
     */
    @Headers("e:1")
    @POST("numen/queryCarInfo/1.0")
    Observable<BaseEntity<JSONObject>> queryCarInfo();


    /**
     * 运营城市配置信息
     * @return
     */
    @FormUrlEncoded
    @POST("numen/getDriverConfig/1.0")
    @Headers("e:1")
    Observable<BaseEntity<DriverConfigDTO>> getDriverConfig(
            @Field("cityCode") String cityCode
    );

    /**
     * 获取应用配置
     * @return
     */
    @FormUrlEncoded
    @POST("numen/queryAppConfig/1.0")
    @Headers("e:1")
    Observable<BaseEntity<Configs>> queryAppConfig(
            @Field("cityCode") String cityCode
    );

    /**
     * 保存司机接单配置
     * @return
     */
    @FormUrlEncoded
    @POST("numen/saveDriverOrderConfig/1.0")
    @Headers("e:1")
    Observable<BaseEntity<JSONObject>> saveDriverOrderConfig(
            @Field("cityCode") String cityCode,
            @Field("uid") long uid,
            @Field("realOrder") int realOrder,
            @Field("appointOrder") int appointOrder,
            @Field("isAidOrder") int isAidOrder,
            @Field("isHomeOrder") int isHomeOrder,
            @Field("isRelayOrder") int isRelayOrder,
            @Field("islowCarSwitch") int isLowCarSwitch,
            @Field("travelOrder") int travelOrder,
            @Field("navigation") int navigation,
            @Field("confirmWay") int confirmWay
    );

    /**
     * 查询节假日提示信息
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("/bss-ins/holidaySubtitle/1.0")
    Observable<BaseEntity<HolidayBean>> checkHoliday(@Field("driverNo") long driverNo);

    /**
     * 查询用户钱包信息
     * @param userNo
     * @param bizLine
     */
    @GET("pay-cashier/getOrCreateUserAccount/1.0")
    Observable<BaseEntity<CashierUserAccountResultDTO>> getUserAccount(
            @Query("userNo") String userNo,
            @Query("bizLine") int bizLine,
            @Query("userType") int userType
    );


    /**
     * 充电桩钱包充值
     * @param bizLine
     * @param amount
     * @param cityCode
     * @param userNo
     * @param userType
     * @param serviceCode
     * @param channelType
     * @param deviceType
     * @return
     */
    @GET("pay-cashier/rechargeOnline/1.0")
    Observable<BaseEntity<JSONObject>> rechargeOnline(
            @Query("bizLine") String bizLine,
            @Query("amount") String amount,
            @Query("cityCode") String cityCode,
            @Query("userNo") String userNo,
            @Query("userType") String userType,
            @Query("serviceCode") String serviceCode,
            @Query("channelType") String channelType,
            @Query("deviceType") String deviceType
    );

    @GET("pay-cashier/queryAccountLog/1.0")
    Observable<BaseEntity<JSONObject>> queryAccountLog(
            @Query("driverUserNo") String driverUserNo,
            @Query("pageSize") String pageSize,
            @Query("pageNum") String pageNum
    );

    @GET("pay-cashier/queryRechargeResult/1.0")
    Observable<BaseEntity<JSONObject>> queryRechargeResult(
            @Query("cashierRechargeNo") String cashierRechargeNo,
            @Query("bizLine") String bizLine,
            @Query("userNo") String userNo,
            @Query("userType") String userType
    );

    /**
     * 获取司机充值支付信息
     * @return
     */
    @GET("finance/driverRecharge/1.0")
    Observable<BaseEntity<JSONObject>> getPayInfo(
            @Query("payType") String payType,
            @Query("amount") String amount,
            @Query("cityCode") String cityCode,
            @Query("driverNo") String driverNo,
            @Query("ipAddress") String ipAddress
    );


    /**
     * 查询充值信息
     * @param paySerialNo
     * @return
     */
    @GET("finance/queryRechargeinfo/1.0")
    Observable<BaseEntity<JSONObject>> queryRechargeInfo(@Query("paySerialNo") String paySerialNo);


    /**
     * 获取免登录跳转链接
     * @return
     */
    @GET("ump-integral/acquireFreeLoginUrl/1.0")
    Observable<BaseEntity<String>> acquireFreeLoginUrl(
            @Query("redirectUrl") String redirectUrl,
            @Query("driverNo") String driverNo,
            @Query("userName") String userName,
            @Query("userNo") long uid,
            @Query("userType") int type
    );

    /**
     * 获取司机会员积分
     * @return
     */
    @GET("ump-integral/acquireUserInfo/1.0")
    Observable<BaseEntity<JSONObject>> acquireUserInfo(
            @Query("userNo") long uid,
            @Query("userType") int type
    );


    /**
     * 检测改派订单状态
     * @return
     */
    @GET("dc/checkReassignV2/1.0")
    Observable<BaseEntity<JSONObject>> checkReassign(
            @Query("uid") long uid,
            @Query("orderNo") long orderNo,
            @Query("bizType") int bizType
    );

    /**
     * Takes exactly the same uid, orderNo and bizType query parameters as checkReassign, with the
     * same long, long and int types, so one set of values can serve both requests. Retrofit writes
     * the numbers in decimal into the URL, for example ?uid=12&orderNo=34&bizType=1. The reply is
     * an untyped JSONObject, so callers read its fields by key.
     */
    @GET("dc/orderReassignV2/1.0")
    Observable<BaseEntity<JSONObject>> orderReassign(
            @Query("uid") long uid,
            @Query("orderNo") long orderNo,
            @Query("bizType") int bizType
    );


    /**
     * Unlike checkReassign and orderReassign, this takes orderNo as a String rather than a long,
     * so callers holding a numeric order number must convert it first. It sends no uid and no
     * "e:1" header. queryOrderCanTalk covers a related lookup differently: it is a form POST that
     * also carries driverNo and returns a typed OrderCanTalkBean, while this one returns a
     * JSONObject.
     */
    @GET("numen/accessChat/1.0")
    Observable<BaseEntity<JSONObject>> accessChat(
            @Query("bizType") int bizType,
            @Query("orderNo") String orderNo
    );

    /**
     * 查询新消息提示
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("/numen/appNew/1.0")
    Observable<BaseEntity<AppNewBean>> checkSalaryNew(@Field("driverNo") long driverNo);


    /**
     * 查询是否有未读维护信息
     * @return
     */
    @Headers("e:1")
    @POST("/numen/maintainNew/1.0")
    Observable<BaseEntity<Boolean>> checkUnReadMaintain();

    /**
     * 获取客服电话
     * @return
     */
    @GET("bss-ins/contactPhone/1.0")
    Observable<BaseEntity<String>> contactPhone();

    /**
     * 查询是否有未读车辆保单
     * @return
     */
    @Headers("e:1")
    @POST("bss-ins/orderCenter/1.0")
    Observable<BaseEntity<String>> checkUnReadPolicy();

    /**
     * 查询面签地点
     * @return
     */
    @GET("bss-ins/addressList/1.0")
    Observable<BaseEntity<String>> interviewPlace(@Query("cityCode") String cityCode);

    /**
     * 查询指派的管家单列表
     * @return
     */
    @GET("numen/queryAssignNannyList/1.0")
    Observable<BaseEntity<AssignNannyList>> queryAssignNannyList(@Query("uid") long uid);

    /**
     * 查询测评状态
     * @return
     */
    @GET("terrace6/Assess/interfaces/getStates.php")
    Observable<JSONObject> getEvaluation(@Query("username") String username, @Query("Key") String key, @Query("customId") String customId, @Query("orgsId") String orgsId, @Query("productId") String productId, @Query("resumeId") String resumeId);
    
    /**
     * 根据司机工号查询司机车辆信息与车辆品牌类型
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/getCarInfoAndTypeByDriverNo/1.0")
    Observable<BaseEntity<Car>> getCarInfoAndTypeByDriverNo(@Field("driverNo") String driverNo);
    /**
     * 巡检车辆电量
     * @param code
     * @return
     */
    @GET("numen/inspectCarPower/1.0")
    Observable<BaseEntity<JSONObject>> inspectCarPower(@Query("carNo") String code, @Query("cityCode") String cityCode);

    /**
     * 巡检订单推送
     * @return
     */
    @GET("numen/inspectOrderPush/1.0")
    Observable<BaseEntity<JSONObject>> inspectOrderPush(@Query("bizType") String bizType);

    /**
     * 巡检上报订单信息
     * @param orderNo
     * @param bizType
     * @return
     */
    @GET("numen/inspectResult4OrderPush/1.0")
    Observable<BaseEntity<JSONObject>> inspectResult4OrderPush(@Query("orderNo") String orderNo,@Query("bizType") String bizType);
    /**
     * 获取车辆网约车图片信息
     * @param driverNo
     * @return
     */
    @GET("bss-ins/queryNetworkCarPics/1.0")
    Observable<BaseEntity<String>> queryNetworkCarPics(@Query("driverNo") long driverNo);

    /**
     * 上传车辆网约车图片信息
     * @param driverNo
     * @param networkCarPhoto
     * @return
     */
    @GET("bss-ins/upLoadNetworkCarPics/1.0")
    Observable<BaseEntity<String>> upLoadNetworkCarPics(@Query("driverNo") long driverNo, @Query("networkCarPhoto") String networkCarPhoto);
    /**
     * 敏感词汇校验
     * @return
     */
    @GET("bss-ins/checkSensitiveWords/1.0")
    Observable<BaseEntity<String>> checkSensitiveWords(@Query("content") String content);

    /**
     * 管家单详情
     */
    @GET("numen/queryNannyDetail/1.0")
    Observable<BaseEntity<Order>> getBonneOrderDetail(@Query("uid") long uid, @Query("groupNo") long groupNo, @Query("groupType") int groupType);

    /**
     * 管家单列表
     */
    @GET("numen/queryNannyOrderListV2/1.0")
    Observable<BaseEntity<JSONObject>> getBonneOrderList(@Query("pageSize") long pageSize, @Query("pos") int currentPage, @Query("month") String date);

    /**
     * 管家单抢单
     */
    @GET("numen/robNannyOrder/1.0")
    Observable<BaseEntity<JSONObject>> robNannyOrder(@Query("bizCode") int bizCode, @Query("bizType") int bizType, @Query("groupNo") long orderNo);

    /**
     * 管家单拒单
     */
    @GET("numen/rejectNannyOrder/1.0")
    Observable<BaseEntity<JSONObject>> rejectNannyOrder(@Query("uid") long uid, @Query("groupNo") long groupNo, @Query("bizCode") int bizCode, @Query("bizType") int bizType);

    /**
     * 管家单续单
     */
    @GET("numen/renewNannyOrder/1.0")
    Observable<BaseEntity<JSONObject>> renewNannyOrder(@Query("uid") long uid, @Query("groupNo") long groupNo, @Query("bizCode") int bizCode, @Query("bizType") int bizType);

    /**
     * 拒绝指派的管家单
     */
    @GET("numen/rejectAssignNannyOrder/1.0")
    Observable<BaseEntity<JSONObject>> rejectAssignNannyOrder(@Query("driverNo") long uid, @Query("bizType") int bizType, @Query("groupNo") long groupNo);

    /**
     * 根据城市查询服务站
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/queryStationByCityCode/1.0")
    Observable<BaseEntity<JSONObject>> getServiceStationByCityCode(@Field("cityCode") String cityCode);

    /**
     * 提交司机反馈
     */
    @GET("bss-ins/saveDriverFeedback/1.0")
    Observable<BaseEntity<JSONObject>> driverFeedBack(@Query("feedbackTarget") String target,
                                                      @Query("contentFeedback") String content,
                                                      @Query("feedbackTag") String tags,
                                                      @Query("driverNo") String driverNo,
                                                      @Query("phone") String phone,
                                                      @Query("phoneType") String phoneType,
                                                      @Query("phoneOs") String phoneOs,
                                                      @Query("pictures") String pictures);

    /**
     * 查询反馈记录
     */
    @GET("bss-ins/queryFeedbackRecords/1.0")
    Observable<BaseEntity<FeedbackRecordDTO>> queryFeedbackRecords(@Query("driverNo") long driverNo,
                                                                   @Query("pageNum") int pageNum,
                                                                   @Query("pageSize") int pageSize);
    /**
     * 开始服务
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/startService/1.0")
    Observable<BaseEntity<Order>> startServe(
            @Field("uid") long uid,
            @Field("orderNo") long orderNo,
            @Field("bizType") int bizType,
            @Field("lng") double lng,
            @Field("lat") double lat
    );

    /**
     * 更新低价车型开关
     * @return
     */
    @GET("numen/updateLowCarConfig/1.0")
    Observable<BaseEntity<JSONObject>> updateLowCarConfig(
            @Query("uid") String uid,
            @Query("lowCarSwitch") String lowCarSwitch
    );
    /**
     * 获取订单详情
     * @param orderNo 订单号
     * @param bizType  业务类型
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/queryOrderDetailV2/1.0")
    Observable<BaseEntity<Order>> getDriverOrderDetail(@Field("orderNo") String orderNo, @Field("bizType") String bizType);

    /**获取未完成订单账单详情
     * @param orderNo 订单号
     * @param bizType  业务类型
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/driverUncompletedOrderBill/1.0")
    Observable<BaseEntity<FeeDetail>> getDriverOrderBill(@Field("orderNo") String orderNo, @Field("bizType") String bizType);
    /**
     * 查询未完成订单
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/queryUncompletedOrder/1.0")
    Observable<BaseEntity<JSONObject>> unfilledOrder(@Field("cityCode") String cityCode);

    /**
     * 获取订单列表
     * @param pageSize 每页数量
     * @param type
     * @param bizType 业务类型
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/orderListV2/1.0")
    Observable<BaseEntity<JSONObject>> getOrderList(@Field("pageSize") long pageSize,
                                                    @Field("type") int type,
                                                    @Field("posDaimler") int pos,
                                                    @Field("month") String beginDate,
                                                    @Field("lastUseTime") String endDate,
                                                    @Field("bizType") int bizType);

    /**
     * 获取应用中心配置
     * @param cityCode 城市code
     * @return
     */
    @GET("numen/applicationCenter/1.0")
    Observable<BaseEntity<AppCenterDTO>> applicationCenter(@Query("uid") long uid, @Query("cityCode") String cityCode);

    /**
     * 查询订单轨迹信息
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/orderTrack/1.0")
    Observable<BaseEntity<OrderTrack>> getOrderTrack(@Field("orderNo") long orderNo, @Field("bizType") int bizType);

    /**
     * 获取消息中心列表
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/messageCenter/1.0")
    Observable<BaseEntity<JSONArray>> getMsgCenterList(@Field("uid") long uid, @Field("msgType") String type);


    /**
     * 查看附近司机
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/showNearByDriver/1.0")
    Observable<BaseEntity<JSONObject>> showNearByDriver(@Field("lg") double lg, @Field("lt") double lt, @Field("cityCode") String cityCode, @Field("radius") String radius);

    /**
     * 根据消息id标记已读
     */
    @GET("numen/readMessage/1.0")
    Observable<BaseEntity<JSONObject>> readMessageById(
        @Query("uid") long uid,
        @Query("msgId") String type
    );

    /**
     * 读取应用消息
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/readApplicationMsg/1.0")
    Observable<BaseEntity<JSONObject>> readApplicationMsg(
            @Field("uid") long uid,
            @Field("appId") long appId
    );
    /**
     * 批量标记消息已读
     */
    @GET("numen/readMessageTypeV2/1.0")
    Observable<BaseEntity<JSONObject>> readMessageByType(
        @Query("uid") long uid,
        @Query("msgIds") String type
    );

    /**
     * 根据id表示数据已阅读
     * @param msgTextId
     * @return
     */
    @GET("numen/markAsReadByMsgTextId/1.0")
    Observable<BaseEntity<JSONObject>> markAsReadByMsgTextId(
            @Query("uid") long uid,
            @Query("msgTextId") String msgTextId
    );

    /**
     * 获取反馈详情
     */
    @GET("bss-ins/feedbackDetailContent/1.0")
    Observable<BaseEntity<FeedbackRecordDTO.ListBean>> feedbackDetailContent(@Query("id") String id);

    /**
     * 获取客诉意见反馈Tag列表
     *
     * @return
     */
    @GET("bss-ins/driverFeedbackTag/1.0")
    Observable<BaseEntity<FeedBackDTO>> driverFeedbackTag();


    /**
     * 查询点播视频分类及视频列表
     *
     * @return
     */
    @GET("numen/getVideoOnDemandTypeListAndVideoList/1.0")
    Observable<BaseEntity<JSONObject>> getVideoOnDemandTypeListAndVideoList(
        @Query("currentPage") String currentPage,
        @Query("pageSize") String pageSize
    );

    /**
     * 查询点播视频列表
     *
     * @return
     */
    @GET("numen/getVideoOnDemandDetailList/1.0")
    Observable<BaseEntity<JSONObject>> getVideoOnDemandDetailList(
        @Query("currentPage") String currentPage,
        @Query("pageSize") String pageSize,
        @Query("typeId") String typeId
    );
    /**
     * 查询直播视频详情
     *
     * @return
     */
    @GET("numen/getVideoOnLiveDetail/1.0")
    Observable<BaseEntity<JSONObject>> getVideoOnLiveDetail(
        @Query("channelId") String channelId
    );
    /**
     * 查询直播视频列表
     *
     * @return
     */
    @GET("numen/getVideoOnLiveList/1.0")
    Observable<BaseEntity<JSONObject>> getVideoOnLiveList();

    /**
     * 获取维护信息列表
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("/numen/maintainList/1.0")
    Observable<BaseEntity<List<MaintainItemBean>>> getMaintainList(@Field("driverNo") long driverNo);

    /**
     * 标记维护信息已读
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("/numen/maintainNewRead/1.0")
    Observable<BaseEntity<String>> updateMaintainRecord(@Field("driverNo") long driverNo);

    /**
     * 热力图数据
     * @param cityCode
     * @return
     */
    @GET("visual/queryGeoRealDataList/1.0")
    Observable<BaseEntity<String>> queryGeoRealDataList(
        @Query("cityCode") String cityCode
    );

    /**
     * 查询热点动态积分规则
     * @param cityCode
     * @param orderType
     * @return
     */
    @GET("numen/queryHotDynamicScoreRule/1.0")
    Observable<BaseEntity<IntegralDTO>> queryDynamicRuleHot(
        @Query("cityCode") String cityCode,
        @Query("latitude") double latitude,
        @Query("longitude") double longitude,
        @Query("orderType") int orderType
    );

    /**
     * 查询订单能否聊天
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("/numen/queryOrderCanTalk/1.0")
    Observable<BaseEntity<OrderCanTalkBean>> queryOrderCanTalk(
            @Field("bizType") int bizType, @Field("driverNo") long driverNo, @Field("orderNo") long orderNo
    );

    /**
     * 查询轨迹上报配置
     * @return
     */
    @Headers("e:1")
    @POST("/vss/queryTrack/1.0")
    Observable<BaseEntity<TrackConfig>> queryTrackConfig();

    /**
     * 绑定或更新推送id
     * @return
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("/notify-web/pushBindingAddOrEdit/1.0")
    Observable<BaseEntity<JSONObject>> updatePushId(
            @Field("phoneOs") int phoneOs, @Field("pushId") String pushId, @Field("userType") int userType
    );

    /**
     * 获取视频播放参数
     */
    @GET("numen/getPlayVideoParam/1.0")
    Observable<BaseEntity<JSONObject>> getPlayVideoParam(@Query("videoId") String videoId);


    /**
     * 获取热点信息
     * @param v 指定api版本
     * @param method 接口名称
     * @param appKey appkey
     * @param city 城市code
     * @param hotType
     * @return
     */
    @GET("bdop-profit/router")
    Observable<BaseEntity<JSONObject>> hotPositionFuture(@Query("v") String v, @Query("method") String method, @Query("appKey") String appKey,
                                          @Query("cityCode") String city, @Query("hotType") int hotType);


    /**
     * 营销活动，问题点等气泡文案配置
     * @return
     */
    @GET("numen/advertiseConfig/1.0")
    Observable<BaseEntity<JSONObject>> getAdvertiseConfig(@Query("cityCode") String cityCode, @Query("advertiseType") String advertiseType);

    /**
     * 查询司机账户流水
     * @return
     */
    @GET("finance/queryFinDriverAccountLog/1.0")
    Observable<BaseEntity<JSONObject>> queryFinDriverAccountLog(@Query("driverNo") String driverNo, @Query("pageSize") String pageSize, @Query("pageNum") String pageNum);

    /**
     * 地图AB测试配置
     * @return
     */
    @GET("numen/mapABTest/1.0")
    Observable<BaseEntity<JSONObject>> mapABTest(@Query("cityCode") String cityCode);
}
