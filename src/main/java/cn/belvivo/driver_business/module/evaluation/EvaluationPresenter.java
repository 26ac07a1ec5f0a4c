/*
 * Runs the evaluation screen's requests and sends their outcome back to EvaluationActivity. The
 * order-end ad, order detail and config saving go through EvaluationModel, while the report check
 * and the collect query go through CommonModel. Each call wraps its Observable with
 * ObservableProxy, binds it to this presenter and subscribes a CCCX subscriber. Those subscribers'
 * success and failure overrides either call the activity or update the cached driver config.
 */
package cn.belvivo.driver_business.module.evaluation;

import cn.belvivo.driver_business.R;
import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.api.CommonModel;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.embedment.core.SendDataUtil;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import java.util.HashMap;

import rx.Subscription;

public class EvaluationPresenter extends EvaluationContract.Presenter {
    /**
     * Holds the EvaluationActivity that receives every callback; it is also passed to the dialog
     * subscribers.
     */
    EvaluationActivity mVipBalanceActivity;
    EvaluationModel mModel;
    private final CommonModel mCommonModel;

    public EvaluationPresenter(EvaluationActivity activity) {
        this.mVipBalanceActivity = activity;
        this.mModel = new EvaluationModel();
        this.mCommonModel = new CommonModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription getOrderEndAd() {
        return ObservableProxy.createProxy(mModel.getOrderEndAd()).bind(this).subscribe(new CCCXSubscriber<JSONObject>(true) {
            @Override
            protected void onCCSuccess(JSONObject jsonObject) {
                mVipBalanceActivity.getOrderEndAdSuccess(jsonObject);
            }

            // The empty failure override means the view gets no callback when the ad request
            // fails.
            @Override
            protected void onFailed(int i, String s) {

            }
        });
    }

    @Override
    public Subscription getDriverOrderDetail(String orderNo, final String bizType) {
        return ObservableProxy.createProxy(mModel.getDriverOrderDetail(orderNo, bizType)).bind(this).subscribe(new CCCXDialogSubscriber<Order>(mVipBalanceActivity, true) {
            @Override
            protected void onCCSuccess(Order data) {
                mVipBalanceActivity.getDriverOrderDetailSuccess(data);
            }

            @Override
            protected void onFailed(int i, String s) {
                // Base failure handling runs first, then the view gets the message and the code,
                // in that order.
                super.onFailed(i, s);
                mVipBalanceActivity.getDriverOrderDetailFail(s, i);
            }
        });
    }

    @Override
    public Subscription saveOrderConfig(final int isRelayOrder) {
        return ObservableProxy.createProxy(mModel.saveOrderConfig(isRelayOrder)).bind(this).subscribe(new CCCXDialogSubscriber<JSONObject>(mVipBalanceActivity, true) {
            @Override
            protected void onCCSuccess(JSONObject jsonObject) {
                // The cached config gets isRelayOrder set to the saved value and is written back;
                // when no config is cached, null is written back.
                DriverConfigDTO driverConfigDTO = UserConfig.getDriverConfig();
                if (driverConfigDTO != null) {
                    driverConfigDTO.setIsRelayOrder(isRelayOrder);
                }
                UserConfig.setDriverConfig(driverConfigDTO);
            }

            @Override
            protected void onFailed(int i, String s) {
                // The failure is sent as an analytics event with the error code, the message and
                // ConstsValue.mDbm as network_type. Each value is turned into a string, so a null
                // message becomes "null".
                HashMap<String, String> map = SendDataUtil.getCustomMap();
                map.put("error_code", i + "");
                map.put("error_message", s + "");
                map.put("network_type", ConstsValue.mDbm + "");
                SendDataUtil.show("D171202", null, map);
            }
        });
    }

    @Override
    public Subscription reportOrderCheck(final String orderNo, final String bizLine) {
        // There is no onFailed override, so a failed check gets only the base subscriber's
        // handling and the report page does not open.
        return ObservableProxy.createProxy(mCommonModel.reportOrderCheck(orderNo, bizLine)).bind(this).subscribe(new CCCXSubscriber<JSONObject>(true) {
            @Override
            protected void onCCSuccess(JSONObject jsonObject) {
                // Opens the report H5 page with the same order number and biz line that passed the
                // check.
                H5Utils.openDriverReport("/m-driver/preparation/reason", orderNo, bizLine);
            }
        });
    }

    @Override
    public Subscription queryCollectUserInfo(long orderNo) {
        return ObservableProxy.createProxy(mCommonModel.queryCollectUserInfo(orderNo)).bind(this).subscribe(new CCCXSubscriber<JSONObject>(true) {
            @Override
            protected void onCCSuccess(JSONObject jsonObject) {
                // A null body maps to hasCollect true and opens the collect screen. Any non-null
                // body maps to false with the collect-error string, so the activity shows a toast
                // instead.
                if(jsonObject == null){
                    mVipBalanceActivity.queryCollectUserInfoCallBack(true, "");
                }else {
                    mVipBalanceActivity.queryCollectUserInfoCallBack(false, mVipBalanceActivity.getString(R.string.toast_user_info_collect_error));
                }
            }

            @Override
            protected void onFailed(int i, String s) {
                // Base failure handling runs, then the server message is passed on, so the
                // activity shows it as a toast.
                super.onFailed(i, s);
                mVipBalanceActivity.queryCollectUserInfoCallBack(false, s);
            }
        });
    }
}
