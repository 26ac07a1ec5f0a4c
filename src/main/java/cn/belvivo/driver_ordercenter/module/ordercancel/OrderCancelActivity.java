/*
 * Shows a cancelled-order notice whose single button opens the evaluation screen for that order.
 * The biz type and order number are read from the intent in onCreate. On click they are packed
 * into a FeeDetail and routed to /business/main/evaluation. The click does not finish this screen,
 * and back presses are ignored.
 */
package cn.belvivo.driver_ordercenter.module.ordercancel;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_ordercenter.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单取消页面，确认后跳转到评价页
 */
@Route(path = "/ordercenter/main/stop_bill")
public class OrderCancelActivity extends BaseActivity implements View.OnClickListener {


    TextView mConfirmBtn;

    Handler mHandler = new Handler();

    private long orderNo;

    private int bizType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercenter_activity_order_cancel);
        mConfirmBtn = (TextView) findViewById(R.id.dialog_single_btn);

        initData();


        mConfirmBtn.setOnClickListener(this);
    }

    private void initData() {
        // If the extras are absent, bizType falls back to 2 and orderNo to 0. Those values are
        // passed on unchanged to the evaluation screen.
        bizType = getIntent().getIntExtra("order_biz_type_key", 2);
        orderNo = getIntent().getLongExtra("order_no_key", 0);
    }

    @Override
    public void finishAnim() {
        overridePendingTransition(cn.belvivo.driver_common.R.anim.no_anim, cn.belvivo.driver_common.R.anim.no_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This clears the same shared flag that AutoConfirmOrderActivity sets in its onCreate.
        ConstsValue.mInAutoConfirmOrder = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_single_btn) {
            // Only bizType and orderNo are set, so every other FeeDetail field keeps its default.
            FeeDetail mFeeDetail = new FeeDetail();
            mFeeDetail.setBizType(bizType);
            mFeeDetail.setOrderNo(orderNo);
            ARouter.getInstance()
                    .build("/business/main/evaluation")
                    .withSerializable("arouter_name_feedetail", mFeeDetail)
                    .navigation();
        }
    }

    /**
     * The empty body makes the evaluation button the only way forward.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        SpeakStrategyManager.getInstance().stop();

    }
}
