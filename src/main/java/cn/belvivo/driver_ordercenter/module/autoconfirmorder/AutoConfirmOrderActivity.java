/*
 * Shows the start point and first destination of a real-time order that was accepted
 * automatically, speaks a notice, and sends the driver on to the service screen. onCreate reads
 * the order from the intent, schedules the speech and registers on EventBus. It also sets the
 * shared ConstsValue.mInAutoConfirmOrder flag, which onDestroy clears along with pending handler
 * work. Tapping the start-service area routes onward and finishes. A cancellation push for the
 * same order shows a dialog and finishes.
 */
package cn.belvivo.driver_ordercenter.module.autoconfirmorder;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusFinishOrderCenter;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusReviseEndAddress;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.tts.SpeechVoiceUtils;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.ShowSyncUtil;
import cn.belvivo.driver_common.views.CommonAddressView;
import cn.belvivo.driver_ordercenter.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.im.imui.constant.ImConstant;
import com.belvivo.im.websocket.IMContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 实时单自动接单后展示起终点，引导司机前往上车点
 */
@Route(path = "/ordercenter/main/autoconfirm")
public class AutoConfirmOrderActivity extends BaseActivity implements MoudleInterface, View.OnClickListener {
    /**
     * The intent must carry this under arouter_name_order, because initData, onClick and orderPush
     * use it without a null check.
     */
    Order mOrder;
    private CommonAddressView mAddressView;

    RelativeLayout mStartService;

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercenter_activity_autoconfirmorder);
        mOrder = (Order) getIntent().getSerializableExtra("arouter_name_order");
        mAddressView = (CommonAddressView) findViewById(R.id.address_view);
        mStartService = (RelativeLayout) findViewById(R.id.ordercenter_rl_startservice);
        mStartService.setOnClickListener(this);
        // Speech starts 800 ms after creation: the text is repeated 3 times and passed to speak
        // with the value 6. If the screen is destroyed first, onDestroy removes this runnable, so
        // it never speaks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String basicTTs = SpeechVoiceUtils.createRepeatString("您有一个实时单已接单，请尽快前往上车点", 3);
                SpeakStrategyManager.getInstance().speak(basicTTs, 6);//播报TTS
            }
        },800);

        // This pairs with the unregister in onDestroy. Without it, orderPush never receives
        // pushes.
        EventBus.getDefault().register(this);

        initData();

        // This is a global flag that stays true while this screen exists. OrderCancelActivity also
        // resets it in its own onDestroy.
        ConstsValue.mInAutoConfirmOrder = true;
    }

    private void initData() {
        mAddressView.setStartAddress(mOrder.getStartLocation());

        mAddressView.getStartAddressTv().setTextColor(ContextCompat.getColor(this,R.color.black));
        mAddressView.getEndAddressTv().setTextColor(ContextCompat.getColor(this,R.color.black));

        // Only the first destination is shown. With an empty list, the end address is left as laid
        // out.
        if (mOrder.getDestinationList().size() > 0) {
            mAddressView.setEndAddress(mOrder.getDestinationList().get(0).getEndLocation());
        }
    }

    @Override
    public int getMoudleFlag() {
        return 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ConstsValue.mInAutoConfirmOrder = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finishAnim() {
        overridePendingTransition(cn.belvivo.driver_common.R.anim.no_anim, cn.belvivo.driver_common.R.anim.no_anim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ordercenter_rl_startservice) {//前往上车点
            // Removes the stored sticky end-address event, so a subscriber that registers later
            // does not receive it.
            EventBus.getDefault().removeStickyEvent(EventBusReviseEndAddress.class);
            // Only bizType 1 routes to /business/main, passing the order and launching from the
            // current top activity. For any other type, the screen still closes without
            // navigating.
            switch (mOrder.getBizType()) {
                    case 1:
                        if (ShowSyncUtil.showSync(mOrder.getBizType(), mOrder) == 0) {
                            ARouter.getInstance().build("/business/main").withSerializable("arouter_name_order", mOrder).withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit).navigation(CaocaoActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ARouter.getInstance().build("/business/main").withSerializable("arouter_name_order", mOrder).withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit).navigation(CaocaoActivityManager.getInstance().getCurrentActivity());
                        }
                        break;
            }

            if (ImConstant.isChatUiLiving) {
                IMContainer.finishConversationNoReason(this);
            }

            EventBus.getDefault().post(new EventBusFinishOrderCenter());
            finish();
        }

    }

    /**
     * Runs on the posting thread for every EventBusOrder. For commands -15010 and -11013, the
     * message content is JSON holding orderNo. When it matches this order, the customer-cancel
     * dialog is shown and the screen closes. Other commands and other orders are ignored.
     */
    @Subscribe
    public void orderPush(EventBusOrder ev) {
        Msg msg = ev.getMsg();
        switch (msg.getCmd()) {
            case -15010:
            case -11013:
                // The content must contain orderNo, because the boxed Long returned by getLong is
                // unboxed here.
                long orderNo = JSONObject.parseObject(msg.getContent()).getLong("orderNo");
                if (orderNo == mOrder.getOrderNo()) {
                    DialogUtil.showOrderCancelDialog(this, this.getString(R.string.dialog_order_cancel_title_customer), "我知道了");
                    finish();
                }
                break;
        }
    }

    /**
     * Stopping speech here covers both the button path and the cancellation path.
     */
    @Override
    public void finish() {
        super.finish();
        SpeakStrategyManager.getInstance().stop();

    }

    /**
     * The empty body disables the back key, so the button and a matching cancellation push are the
     * only exits here.
     */
    @Override
    public void onBackPressed() {
    }
}
