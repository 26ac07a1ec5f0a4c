/*
 * Runs the order list screen's network calls and hands each result to the BaseOrderListFragment
 * that owns this presenter. Each call wraps a model Observable with ObservableProxy, binds it to
 * this presenter and subscribes with a CCCX subscriber, whose onCCSuccess and onFailed hooks drive
 * the fragment. The list call reports through the fragment's list callbacks. The detail call feeds
 * getDriverOrderDetailSuccess, which may call getDriverOrderBill, and that ends in
 * getDriverOrderBillSuccess. startServe ends in jumpToServe.
 */
package cn.belvivo.driver_home.module.myorder;

import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.OrderList;
import cn.belvivo.driver_common.eventbusDTO.EventBusPreventRealTimeOrder;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.utils.ShowSyncUtil;
import cn.belvivo.driver_home.module.home.homepage.HomePageModel;
import cn.belvivo.driver_home.module.ordertail.OrderDetailModel;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class BaseOrderPresenterImpl extends BaseOrderPresenter{

    /**
     * The endpoints are split across three models: mModule for the list and starting service,
     * mOrderModel for order detail, and mHomeModel for the bill.
     */
    private final HomePageModel mHomeModel;
    private BaseOrderListFragment mFragment;
    private OrderListModel mModule;
    private final OrderDetailModel mOrderModel;

    public BaseOrderPresenterImpl(BaseOrderListFragment fragment){
        this.mFragment = fragment;
        mModule = new OrderListModel();
        mOrderModel = new OrderDetailModel();
        mHomeModel = new HomePageModel();
    }


    @Override
    public void start() {

    }


    @Override
    public Subscription getOrderList(long uid, final int type, int bizType, String month, int isAdvanceOrder,String useTime) {
        return ObservableProxy.createProxy(mModule.getOrderList(uid,type,bizType,month,isAdvanceOrder,useTime))
                .bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>() {
                    @Override
                    protected void onCCSuccess(JSONObject data) {
                        // The success steps run in this order: close the dialog, hide the error
                        // view, install the empty view on the first success, stop the refresh
                        // spinner, then merge the data.
                        mFragment.dismissLoadingDialogs();
                        mFragment.showErrorView(false);
                        mFragment.setEmptyView();
                        mFragment.setRefreshFinish();
                        if (data != null) {
                            // The JSON is turned back into text and parsed into an OrderList with
                            // fastjson.
                            OrderList orderList = JSONObject.parseObject(data.toString(), OrderList.class);
                            mFragment.addList(orderList,type);
                        }else{
                            mFragment.addDataNull();
                        }
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        mFragment.dismissLoadingDialogs();
                        mFragment.showErrorView(true);
                        mFragment.setRefreshFinish();
                    }
                });
    }


    @Override
    public Subscription startServe(final long uid, final long orderNo, int bizType, final double lng, final double lat) {
        return ObservableProxy.createProxy(mModule.startServe(uid,orderNo,bizType,lng,lat))
                .bind(this)
                .subscribe(new CCCXDialogSubscriber<Order>(mFragment.getActivity(),true) {
                    @Override
                    protected void onCCSuccess(Order order) {
                        // The same event with false is posted on both success and failure.
                        EventBus.getDefault().post(new EventBusPreventRealTimeOrder(false));
                        jumpToServe(order);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        EventBus.getDefault().post(new EventBusPreventRealTimeOrder(false));
                        // Only for this code is the list also reloaded, with isLoadMore false.
                        if (code == 121001) {//刷新列表
                            mFragment.initDatas(false);
                        }
                    }
                });

    }



    @Override
    public Subscription getDriverOrderDetail(String orderNo, String bizType) {
        return ObservableProxy.createProxy(mOrderModel.getDriverOrderDetail(orderNo, bizType))
                .bind(this)
                .subscribe(new CCCXDialogSubscriber<Order>(mFragment.getActivity(),true) {
                    @Override
                    protected void onCCSuccess(Order orderDetailDTO) {
                        mFragment.getDriverOrderDetailSuccess(orderDetailDTO);
                    }
                });

    }

    @Override
    public Subscription getDriverOrderBill(final String orderNo, final int biz) {
        // biz is sent as a string, so 1 becomes "1".
        return ObservableProxy.createProxy(mHomeModel.getDriverOrderBill(orderNo,biz+""))
                .bind(this)
                .subscribe(new CCCXDialogSubscriber<FeeDetail>(mFragment.getActivity(),true) {
                    @Override
                    protected void onCCSuccess(FeeDetail feeDetail) {
                        // Long.valueOf needs a decimal number; the fragment passes
                        // order.getOrderNo() + "", which meets that.
                        if(feeDetail != null && orderNo!=null) {
                            feeDetail.setOrderNo(Long.valueOf(orderNo));
                        }
                        mFragment.getDriverOrderBillSuccess(feeDetail,biz);
                    }
                });

    }

    /**
     * Opens the service screen for business type 1 only, and unlike getDriverOrderDetailSuccess it
     * leaves the online status alone. Both showSync results navigate the same way, with a null
     * context if mFragment is null.
     */
    public void jumpToServe(Order orderDTO) {
        switch (orderDTO.getBizType()) {

            case 1:
                //专车
                if (ShowSyncUtil.showSync(orderDTO.getBizType(), orderDTO) == 0) {
                    ARouter.getInstance().build("/business/main")
                            .withSerializable("arouter_name_order", orderDTO)
                            .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                            .navigation(mFragment != null ? mFragment.getActivity() : null);

                } else {
                    ARouter.getInstance().build("/business/main")
                            .withSerializable("arouter_name_order", orderDTO)
                            .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                            .navigation(mFragment != null ? mFragment.getActivity() : null);
                }
                break;
        }

    }



}
