/*
 * Declares the two sides of the home page MVP pair: a Presenter with one request method per
 * home-screen server call, each returning an RxJava Subscription, and a View whose callbacks
 * receive the outcome of those calls. Each request has a success callback and usually a failure
 * callback carrying the error message and code. Several requests take a count or a business type
 * that the presenter hands back unchanged to the matching callback, so the view can tell which
 * attempt or which business a result belongs to.
 */
package cn.belvivo.driver_home.module.home.homepage;

import cn.belvivo.driver_common.DTO.DriverInfoBean;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.KpiDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

/**
 * 首页契约类
 */

public interface HomePageContract {
    /**
     * Abstract class rather than interface so it can extend BasePresenter; every method starts an
     * asynchronous request and returns its Subscription, which the caller can unsubscribe.
     */
    abstract class Presenter extends BasePresenter {

        /**
         * 上线
         */
        public abstract Subscription online();

        /**
         * 下线
         * @param remark
         */
        public abstract Subscription offline(String remark);

        /**
         * 查询司机目前在线状态
         * @param count
         */
        public abstract Subscription queryDriverOnlineStatus(int count);

        /**
         * 查询未完成订单
         * @param count
         */
        public abstract Subscription unfilledOrder(int count);

        /**
         * 查询订单详情
         * @param orderNo
         * @param bizType
         */
        public abstract Subscription getDriverOrderDetail(String orderNo, String bizType);

        /**
         * Same lookup as getDriverOrderDetail, but its result is reported through
         * getDriverOrderDetailForImSuccess, and the View declares no failure callback for it.
         */
        public abstract Subscription getDriverOrderDetailForIm(String orderNo, String bizType);
        /**
         * 获取订单账单
         * @param orderNo
         * @param bizType
         */
        public abstract Subscription getDriverOrderBill(String orderNo, int bizType);

        /**
         * 查询司机今日订单数据
         */
        public abstract Subscription queryDriverDayKpi();

        /**
         * 作弊软件检测上报
         */
        public abstract Subscription cheatSoftCheck(String isCheat, String softName);

        /**
         * 获取地图AB测试
         * @param city
         */
        public abstract Subscription getMapABTest(String city);

        /**
         * 确认推单
         * @param order
         */
        public abstract Subscription confirmOrder(Order order,String lng,String lat,int reqestCount, int robOrderType, double azimuth);

        /**
         * Reports only through queryDriverInfoSuccess; like versionCheck below, it has no failure
         * callback in View.
         */
        public abstract Subscription queryDriverInfo();

        public abstract Subscription versionCheck(String version);
    }

    /**
     * Callbacks are invoked by the presenter, one per request outcome; those taking a count or biz
     * get back exactly the value passed to the request.
     */
    interface  View extends BaseView<Presenter> {

        void setKPI(KpiDTO kpiDTO);

        void onlineSuccess(JSONObject data);
        /**
         * Receives the server error code as well, since some online failures, such as an
         * unfinished order, are handled specially before this is called.
         */
        void onlineFail(String errorMsg,int errorCode);

        void offlineSuccess(String remark);
        void offlineFail(String errorMsg,int errorCode);

        /**
         * Failure carries only the count given to queryDriverOnlineStatus, with no error message
         * or code.
         */
        void queryDriverOnlineStatusFailure(int count);
        void queryDriverOnlineStatusSuccess(JSONObject data);

        /**
         * Success and failure both receive the count, so the view can match the result to the
         * attempt that produced it.
         */
        void unfilledOrder(JSONObject data,int count);
        void unfilledOrderFail(String errorMsg,int errorCode,int count);

        void getDriverOrderDetailSuccess(Order order);
        void getDriverOrderDetailFail(String errorMsg,int errorCode);

        void getDriverOrderDetailForImSuccess(Order order);

        void getDriverOrderBillSuccess(FeeDetail feeDetail, int biz);
        void getDriverOrderBillFail(String errorMsg,int errorCode,int biz);

        void cheatSoftCheckSuccess(JSONObject jsonObject);
        void cheatSoftCheckFail();

        void confirmOrderSuccess(Order order);

        void queryDriverInfoSuccess(DriverInfoBean driverInfoBean);

        void versionCheckSuccess(Version version);
    }
}
