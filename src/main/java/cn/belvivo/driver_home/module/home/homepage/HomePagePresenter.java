/*
 * Drives the home page: each contract method takes an Observable from HomePageModel, wraps it with
 * ObservableProxy, binds most subscriptions to this presenter, and routes success or failure into
 * HomePageFragment callbacks. Some handlers write shared state before notifying the view: online
 * records an unfinished order in ConstsValue, the KPI and driver-info queries save to UserConfig,
 * and the map test stores a navigation mode in AppConfig. Retrying happens here only for order
 * confirmation; other callers pass a count that the presenter uses to decide whether to show the
 * default error, then returns to the fragment.
 */
package cn.belvivo.driver_home.module.home.homepage;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.DTO.DriverInfoBean;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.KpiDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.home.R;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

/**
 * 首页Presenter
 */

public class HomePagePresenter extends HomePageContract.Presenter{

    /**
     * Held as the concrete fragment rather than the View interface, because online reads and
     * replaces its mUnfilledOrderDialog field and confirmOrder calls setAllowAutoConfirm, neither
     * of which View declares.
     */
    private HomePageFragment homePageFragment;

    private HomePageModel mModel;

    /**
     * Creates its own model; handlers call getActivity and getString on the fragment, so it needs
     * to be attached when results arrive.
     */
    protected HomePagePresenter(HomePageFragment homePageFragment) {
        this.homePageFragment =  homePageFragment;
        mModel = new HomePageModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription online() {

        return ObservableProxy.createProxy(mModel.online())
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {

                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        homePageFragment.onlineSuccess(jsonObject);
                    }

                    // Code 121002 marks an unfinished order: the payload's orderNo and orderStatus
                    // go into ConstsValue, the driver is flagged busy, and a dialog offers to open
                    // that order.
                    @Override
                    protected boolean onBizError(BaseEntity baseEntity) {
                        // 121002: 存在未完成订单
                        if (baseEntity.code == 121002){
                            try {

                                // Dismisses a dialog still showing from an earlier attempt, so
                                // repeated online calls leave only one dialog, the one stored back
                                // into the field below.
                                if(homePageFragment.mUnfilledOrderDialog!=null&&homePageFragment.mUnfilledOrderDialog.isShowing()){
                                    homePageFragment.mUnfilledOrderDialog.dismiss();
                                }

                                // The response data is re-parsed from its string form to read
                                // orderNo, orderStatus and bizType; any exception in this block is
                                // only printed, and the default handling still runs afterwards.
                                final JSONObject jsonObject = JSONObject.parseObject(baseEntity.data.toString());
                                ConstsValue.mIsBusy = true;
                                ConstsValue.mHasUnfilledOrder = true;
                                ConstsValue.mUnfilledOrderNo = jsonObject.getLong("orderNo");
                                ConstsValue.mUnfilledOrderStatus = jsonObject.getInteger("orderStatus");
                                homePageFragment.mUnfilledOrderDialog =  DialogUtil.show(homePageFragment.getActivity(), homePageFragment.getString(R.string.dialog_unComplete_order_tips), null,
                                        homePageFragment.getString(R.string.dialog_button_later_service), homePageFragment.getString(R.string.dialog_button_start_service),
                                        false, false, new DialogUtil.ClickListener() {
                                            @Override
                                            public void onRightClicked() {
                                                // Opens the stored order with the bizType from the
                                                // same payload; the result arrives via
                                                // getDriverOrderDetailSuccess.
                                                getDriverOrderDetail(ConstsValue.mUnfilledOrderNo+"",jsonObject.getInteger("bizType")+"");
                                            }
                                        },true);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        return super.onBizError(baseEntity);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {

                        // Default error handling is skipped for 120006 and 121002, yet onlineFail
                        // is called for every failure code.
                        if(errorCode !=120006
                                &&errorCode != 121002){
                            super.onFailed(errorCode, errorMsg);
                        }

                        homePageFragment.onlineFail(errorMsg, errorCode);
                    }
                });

    }

    @Override
    public Subscription offline(final String remark) {
        return ObservableProxy.createProxy(mModel.offline(remark))
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {

                        // Passes back the remark it was called with, not anything from the
                        // response.
                        homePageFragment.offlineSuccess(remark);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        super.onFailed(errorCode, errorMsg);

                        homePageFragment.offlineFail(errorMsg, errorCode);
                    }
                });
    }

    @Override
    public Subscription queryDriverOnlineStatus(final int count) {
        return ObservableProxy.createProxy(mModel.queryDriverOnlineStatus())
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<JSONObject>() {

                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        homePageFragment.queryDriverOnlineStatusSuccess(jsonObject);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        // No default error handling runs here; the fragment gets only the caller's
                        // count back.
                        homePageFragment.queryDriverOnlineStatusFailure(count);
                    }

                });
    }

    @Override
    public Subscription unfilledOrder(final int requesCount) {
        return ObservableProxy.createProxy(mModel.unfilledOrder())
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {

                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        homePageFragment.unfilledOrder(jsonObject,requesCount);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        //仅在requesCount为1时显示失败信息
                        if (requesCount==1)
                            super.onFailed(errorCode, errorMsg);

                        // The fragment hears every failure with its count, so a request with count
                        // 2 fails silently yet still reaches unfilledOrderFail.
                        homePageFragment.unfilledOrderFail(errorMsg, errorCode,requesCount);
                    }

                });
    }

    @Override
    public Subscription getDriverOrderDetail(final String orderNo, final String bizType) {
        // Uses the dialog subscriber tied to the fragment's activity; failures get default
        // handling and then reach getDriverOrderDetailFail.
        return ObservableProxy.createProxy(mModel.getDriverOrderDetail(orderNo,bizType)).bind(HomePagePresenter.this).
                subscribe(new CCCXDialogSubscriber<Order>(homePageFragment.getActivity(),true) {

                    @Override
                    protected void onCCSuccess(Order order) {
                        homePageFragment.getDriverOrderDetailSuccess(order);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        super.onFailed(errorCode, errorMsg);
                        homePageFragment.getDriverOrderDetailFail(errorMsg, errorCode);
                    }
                });
    }

    @Override
    public Subscription getDriverOrderDetailForIm(final String orderNo, final String bizType) {
        // Same request as getDriverOrderDetail; failures are swallowed, with neither default
        // handling nor a view callback.
        return ObservableProxy.createProxy(mModel.getDriverOrderDetail(orderNo,bizType)).bind(HomePagePresenter.this).
                subscribe(new CCCXDialogSubscriber<Order>(homePageFragment.getActivity(),true) {

                    @Override
                    protected void onCCSuccess(Order order) {
                        homePageFragment.getDriverOrderDetailForImSuccess(order);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                    }
                });
    }

    @Override
    public Subscription getDriverOrderBill(final String orderNo, final int bizType) {
        // bizType travels as a string in the request but is returned to the view as the original
        // int.
        return ObservableProxy.createProxy(mModel.getDriverOrderBill(orderNo,bizType+"")).bind(HomePagePresenter.this).
                subscribe(new CCCXDialogSubscriber<FeeDetail>(homePageFragment.getActivity(),true) {

                    @Override
                    protected void onCCSuccess(FeeDetail feeDetail) {
                        // Nothing reaches the view when the bill or orderNo is null; the requested
                        // order number is copied onto the bill, which requires orderNo to be
                        // numeric for Long.valueOf.
                        if(feeDetail != null && orderNo != null){
                            feeDetail.setOrderNo(Long.valueOf(orderNo));
                            homePageFragment.getDriverOrderBillSuccess(feeDetail,bizType);
                        }
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        super.onFailed(errorCode, errorMsg);
                        homePageFragment.getDriverOrderBillFail(errorMsg, errorCode,bizType);
                    }
                });
    }

    @Override
    public Subscription getMapABTest(final String city) {
        return ObservableProxy.createProxy(mModel.getMapABTest(city))
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<JSONObject>(false) {

                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        // The server's mapType becomes the app-wide navigation mode; failures are
                        // ignored and leave the current mode in place.
                        int mapType = jsonObject.getInteger("mapType");
                        AppConfig.setNaviMode(mapType);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                    }
                });
    }


    @Override
    public Subscription queryDriverDayKpi() {
        // No onFailed override, so errors get only the subscriber's default handling.
        return ObservableProxy.createProxy(mModel.queryDriverDayKpi())
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<KpiDTO>() {
                    @Override
                    protected void onCCSuccess(KpiDTO kpiDTO) {
                        // The KPI is stored before the view is updated, so the saved copy matches
                        // what is displayed.
                        UserConfig.saveDriverKpi(kpiDTO);
                        homePageFragment.setKPI(kpiDTO);
                    }
                });
    }

    @Override
    public Subscription cheatSoftCheck(String isCheat, String softName) {

        // Failures get default handling first and then cheatSoftCheckFail, which receives no error
        // detail.
        return ObservableProxy.createProxy(mModel.cheatSoftCheck(isCheat,softName))
                .bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<JSONObject>() {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        homePageFragment.cheatSoftCheckSuccess(jsonObject);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        super.onFailed(errorCode, errorMsg);
                        homePageFragment.cheatSoftCheckFail();
                    }
                });
    }

    @Override
    public Subscription confirmOrder(final Order order,final String lng,final String lat,final int reqestCount, final int robOrderType, final double azimuth) {
        // requestCount numbers this attempt: a first call with reqestCount 0 gives 1.
        final int requestCount = (reqestCount+1);
        // Like the other requests here, this subscription is bound to the presenter.
        return ObservableProxy.createProxy(mModel.confirmOrder(order.getOrderNo()+"",lng,lat,order.getBizType()+"",order.getOrderLabel()+"",
                robOrderType, azimuth)).bind(HomePagePresenter.this).
                subscribe(new CCCXSubscriber<Order>(true) {
                    @Override
                    protected void onCCSuccess(Order order1) {

                        // The confirm response is completed with display fields from the pushed
                        // order; the formatted date is taken from getFormatDateForRobing.
                        order1.setContent(order.getContent());
                        order1.setTips(order.getTips());
                        order1.setBizName(order.getBizName());
                        order1.setFormatDate(order.getFormatDateForRobing());
                        order1.setEndLocation(order.getEndLocation());
                        order1.setConfirmWay(order.getConfirmWay());
                        homePageFragment.confirmOrderSuccess(order1);
                    }

                    // Example: a first call with 0 has requestCount 1, so -1006 triggers one retry
                    // passing 1; inside it requestCount is 2, and a second -1006 falls to the else
                    // branch. Auto confirm stays off while that retry is pending and is switched
                    // back on for any failure that is not retried.
                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {

                        //-1006时仅重试一次
                        if(errorCode == -1006&&requestCount<=1){
                            confirmOrder(order,lng,lat,requestCount, robOrderType, azimuth);
                            homePageFragment.setAllowAutoConfirm(false);
                        } else {
                            homePageFragment.setAllowAutoConfirm(true);
                        }
                    }
                });
    }

    @Override
    public Subscription queryDriverInfo() {
        return ObservableProxy.createProxy(mModel.queryDriverInfo()).bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<DriverInfoBean>(false) {
                    @Override
                    protected void onCCSuccess(DriverInfoBean driverInfoBean) {
                        // A null body is ignored; otherwise the stored photo and the stored Car's
                        // number and service type are updated and saved before the view is told.
                        if(driverInfoBean != null){
                            //保存司机照片信息
                            UserConfig.saveDriverPhoto(driverInfoBean.getPhoto());
                            //更新司机车辆信息
                            Car car = UserConfig.getCar();
                            car.setCarNumber(driverInfoBean.getCarNumber());
                            car.setServiceType(driverInfoBean.getServiceType());
                            UserConfig.saveCar(car);

                            homePageFragment.queryDriverInfoSuccess(driverInfoBean);
                        }
                    }

                    // Failures are silent and leave the stored driver data as it was.
                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {

                    }
                });
    }

    @Override
    public Subscription versionCheck(String version) {
        return ObservableProxy.createProxy(mModel.versionCheck(version)).bind(HomePagePresenter.this)
                .subscribe(new CCCXSubscriber<Version>(true) {
                    @Override
                    protected void onCCSuccess(Version data) {
                        homePageFragment.versionCheckSuccess(data);
                    }

                    // Failures are silent; only a successful result reaches the view.
                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {

                    }
                });
    }
}
