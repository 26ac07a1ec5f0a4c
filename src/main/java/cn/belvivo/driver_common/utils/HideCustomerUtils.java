/*
 * Asks the server to bind a phone number to an order through CommonModel.bindPhone and, when that
 * succeeds, opens the dialer on the covertPhone number from the reply instead of the number given.
 * Both methods send the same request and handle its results the same way; the second also takes an
 * Order. Business errors show the server's message, and other failures show a fixed network-error
 * toast.
 */
package cn.belvivo.driver_common.utils;

import belvivo.cn.lib_base.utils.IntentUtil;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.api.CommonModel;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;

/**
 * 描述: 隐藏用户相关工具
 */
public class HideCustomerUtils {

    /**
     * The activity both hosts the request's subscriber and starts the dial intent once the number
     * comes back.
     */
    public static void driverBindPhone(final BaseActivity activity, long orderNo, String phone) {
        final CommonModel commonModel = new CommonModel();

        // The request runs through the ObservableProxy wrapper, and its result is delivered to the
        // dialog subscriber bound to the activity.
        ObservableProxy.createProxy(commonModel.bindPhone(orderNo, phone))
                .subscribe(new CCCXDialogSubscriber<JSONObject>(activity, true) {

                    @Override
                    protected void onCCSuccess(JSONObject data) {
                        activity.startActivity(IntentUtil.getDialIntent(data.getString("covertPhone")));
                    }

                    @Override
                    protected boolean onBizError(BaseEntity baseEntity) {
                        ToastUtil.showMessage(baseEntity.message);
                        return true;
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        // The code and error text are ignored, so every failure shows the same
                        // string resource.
                        ToastUtil.showMessage(activity.getString(R.string.toast_dial_net_error));
                    }
                });
    }

    public static void driverBindPhoneHasOrder(final BaseActivity activity, long orderNo, String phone, Order order) {
        final CommonModel commonModel = new CommonModel();
        ObservableProxy.createProxy(commonModel.bindPhone(orderNo, phone))
                .subscribe(new CCCXDialogSubscriber<JSONObject>(activity, true) {

                    @Override
                    protected void onCCSuccess(JSONObject data) {
                        activity.startActivity(IntentUtil.getDialIntent(data.getString("covertPhone")));
                    }

                    @Override
                    protected boolean onBizError(BaseEntity baseEntity) {
                        ToastUtil.showMessage(baseEntity.message);
                        return true;
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        ToastUtil.showMessage(activity.getString(R.string.toast_dial_net_error));
                    }
                });
    }
}
