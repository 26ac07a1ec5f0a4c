/*
 * Presents the result of grabbing or being assigned an order: it reads the order and rob type from
 * the intent, fills the address, time, type and reassignment views, and offers two buttons. Either
 * button first sends the confirmation through the presenter, which hands it to the model and API;
 * the right button also opens the order detail page. While the screen is open, it listens on
 * EventBus for order messages and closes behind a dialog if the passenger cancels or the order is
 * reassigned. driverBindPhone separately asks the server for a masked number and dials it, falling
 * back to the passenger's real number.
 */
package cn.belvivo.driver_common.module.RobOrderSuccessDialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.IntentUtil;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.api.CommonModel;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.views.CommonAddressView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.im.view.util.ImRecordDialogManager;
import com.belvivo.rxretrofit.ObservableProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢单成功后界面
 *
 */
@Route(path = "/common/robsuccess")
public class RobOrderSuccessActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent; every view and both requests read it, so a missing
     * extra fails at the first getFormatDate call.
     */
    Order mOrder;

    private TextView mLeftBtn;
    private TextView mRightBtn;

    private CommonAddressView mAddressView;
    private TextView mOrderTime;
    private TextView mOrderType;

    private TextView mTitle;
    private int mRobType;//0-抢单 其他-指派订单
    private RobOrderSuccessPresenter mPresenter;


    Handler mHandler = new Handler();
    private TextView mTvAssign;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_dialog_robsuccess);
        mPresenter = new RobOrderSuccessPresenter(this);
        // Paired with the unregister in onDestroy; without that pairing, events would keep being
        // delivered to a destroyed activity.
        EventBus.getDefault().register(this);
        mOrder = (Order) getIntent().getSerializableExtra("arouter_name_order");
        // Defaults to 0 when the extra is absent, which selects the grab-success title.
        mRobType = getIntent().getIntExtra("arouter_rob_order_type", 0);

        mAddressView = (CommonAddressView) findViewById(R.id.address_view);
        mAddressView.getStartAddressTv().setTextColor(ContextCompat.getColor(this, R.color.black));
        mAddressView.getEndAddressTv().setTextColor(ContextCompat.getColor(this, R.color.black));
        mOrderTime = (TextView) findViewById(R.id.tv_time);
        mOrderType = (TextView) findViewById(R.id.tv_order_type);

        mTitle = (TextView) findViewById(R.id.title);

        mLeftBtn = (TextView) findViewById(R.id.tv_left_btn);
        mRightBtn = (TextView) findViewById(R.id.tv_right_btn);

        mOrderTime.setText(mOrder.getFormatDate());


        mTvAssign = (TextView) findViewById(R.id.tv_assign);

        // Type 1 and any unlisted code leave the type label with whatever text the layout defines;
        // for example, a type 7 order gets no text from this switch.
        switch (mOrder.getOrderType()) {
            case 2:
                mOrderType.setText("预约");
                break;
            case 3:
                mOrderType.setText("接机");
                break;
            case 4:
                mOrderType.setText("送机");
                break;
            case 5:
                mOrderType.setText("日租");
                break;
            case 6:
                mOrderType.setText("半日租");
                break;
            case 1:
            default:
                break;
        }
        // Only the value 1 reveals the badge; otherwise it keeps whatever visibility the layout
        // gives it.
        if (mOrder.getIsChangeOrder()== 1) {
            //改派的订单显示改派图标
            mTvAssign.setVisibility(View.VISIBLE);
        }
        if (mRobType == 0) {
            mTitle.setText("恭喜您，抢单成功");
        } else {
            mTitle.setText("指派订单");
        }

        // Only the right label is set here; the left button keeps its layout text.
        mRightBtn.setText("查看订单");

        // The confirmation request is started but not awaited before the screen closes, and the
        // presenter ignores its outcome.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认
                confirmOrder();
                finish();
            }
        });


        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmOrder();
                // After sending the confirmation, opens the order detail page with the order
                // number, the order's own biz type and complete set to 0; navigation uses the
                // context held by ImRecordDialogManager, not this activity.
                ARouter.getInstance().build("/driverhome/orderdetail")
                        .withLong("orderNo", mOrder.getOrderNo())
                        .withInt("bizType", mOrder.getBizType())
                        .withInt("complete",0)
                        .withTransition(R.anim.anim_start_enter,R.anim.anim_start_exit)
                        .navigation(ImRecordDialogManager.context);

                finish();
            }
        });

        mAddressView.setStartAddress(mOrder.getStartLocation());
        mAddressView.setEndAddress(mOrder.getEndLocation());
    }



    /**
     * Runs on the main thread for every order message posted to EventBus, but only the two
     * commands below react. Each shows a one-button dialog whose tap closes this screen, and all
     * other commands are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderReceive(EventBusOrder eventBusOrder) {

        Msg msg = eventBusOrder.getMsg();
        switch (msg.getCmd()) {
            case -11013:   //乘客取消订单
                DialogUtil.showSingle(RobOrderSuccessActivity.this, getString(R.string.dialog_order_cancel_title_customer), getString(R.string.dialog_confirm_i_know), new DialogUtil.SingleClickListener() {
                    @Override
                    public void onClicked() {
                        finish();
                    }
                });
                break;

            case -11036:   //改派到别人
                DialogUtil.showSingle(RobOrderSuccessActivity.this, getString(R.string.dialog_order_cancel_title), getString(R.string.dialog_confirm_i_know), new DialogUtil.SingleClickListener() {
                    @Override
                    public void onClicked() {
                        finish();
                    }
                });


                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    /**
     * Always sends biz type 1 with the logged-in driver's number, so UserConfig.getDriver must
     * return a driver at this point.
     */
    private void confirmOrder() {
        mPresenter.bookOrderClick(1, UserConfig.getDriver().getDriverNo(), mOrder.getOrderNo());
    }

    /**
     * Shows a loading dialog, asks the server to bind the order's phone, and dials the number the
     * server returns under covertPhone. On failure it dials the passenger's number directly, so a
     * call is attempted either way and this screen then closes.
     */
    public void driverBindPhone(final BaseActivity activity, long orderNo, final String customerPhone) {

        activity.showLoadingDialog(false);

        CommonModel commonModel = new CommonModel();

        ObservableProxy.createProxy(commonModel.bindPhone(orderNo, customerPhone)).subscribe(new CCCXDialogSubscriber<JSONObject>(activity,true){

            @Override
            protected void onCCSuccess(JSONObject data) {
                activity.dismissLoadingDialogs();
                RobOrderSuccessActivity.this.startActivity(IntentUtil.getDialIntent(data.getString("covertPhone")));
                RobOrderSuccessActivity.this.finish();
            }

            @Override
            protected void onFailed(int code, String message) {
                // Keeps the subscriber's default failure handling before falling back to the raw
                // number.
                super.onFailed(code, message);
                activity.dismissLoadingDialogs();
                RobOrderSuccessActivity.this.startActivity(IntentUtil.getDialIntent(customerPhone));
                RobOrderSuccessActivity.this.finish();
            }
        });
    }



    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade overrides the default close animation, including
        // when the dialogs or buttons trigger the finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
