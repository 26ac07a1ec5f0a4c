/*
 * Drives the settlement payment requests for BusinessFeePayDetailActivity. Each call wraps the
 * model's Observable with ObservableProxy, binds it to this presenter and subscribes with a
 * CCCXDialogSubscriber built on the activity. The subscriber then routes success to the activity's
 * payXxxSuccess method and failure to its payXxxFrail method. start does nothing, so requests are
 * made only when the activity calls payCash or payOnline.
 */
package cn.belvivo.driver_business.module.balanceaccounts;

import cn.belvivo.driver_common.http.CCCXDialogSubscriber;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class BusinessBalancePresenter extends BusinessBalanceContract.Presenter {
    BusinessBalanceModel mModel;
    /**
     * Holds the concrete activity rather than the contract View, so callbacks go straight to the
     * activity's methods.
     */
    BusinessFeePayDetailActivity mVipBalanceActivity;


    public BusinessBalancePresenter(BusinessFeePayDetailActivity productDeployActivity) {
        mVipBalanceActivity = productDeployActivity;
        mModel = new BusinessBalanceModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription payCash(String orderId, String biz,String parkFee, String highSpeedFee, String bridgeFee, String otherFee) {

        return ObservableProxy.createProxy(mModel.payCash(orderId, biz,parkFee, highSpeedFee, bridgeFee, otherFee)).bind(this).subscribe(new CCCXDialogSubscriber<JSONObject>(mVipBalanceActivity, true) {
            @Override
            protected void onCCSuccess(JSONObject jsonObject) {
                mVipBalanceActivity.payCashSuccess(jsonObject);
            }

            @Override
            protected void onFailed(int code, String msg) {
                // The base subscriber's failure handling runs before the activity is told about
                // the failure code and message.
                super.onFailed(code, msg);
                mVipBalanceActivity.payCashFrail(code, msg);
            }
        });


    }

    @Override
    public Subscription payOnline(String orderId, String biz,String parkFee, String highSpeedFee, String bridgeFee, String otherFee) {

        return ObservableProxy.createProxy(mModel.payOnline(orderId,biz,parkFee, highSpeedFee, bridgeFee, otherFee)).bind(this).subscribe(new CCCXDialogSubscriber<JSONObject>(mVipBalanceActivity, true) {
            @Override
            protected void onCCSuccess(JSONObject jsonObject) {
                mVipBalanceActivity.payOnlineSuccess(jsonObject);
            }

            @Override
            protected void onFailed(int code, String msg) {
                // Same order as in payCash: the base failure handling runs first, then the
                // activity callback.
                super.onFailed(code, msg);
                mVipBalanceActivity.payOnlineFrail(code, msg);
            }
        });

    }


}
