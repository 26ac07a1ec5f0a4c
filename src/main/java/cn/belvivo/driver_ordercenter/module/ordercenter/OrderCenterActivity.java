/*
 * Hosts the reservation order fragment below a translucent status bar. When the intent carries a
 * socket Msg, it sets ConstsValue.mOpenOrderCenter, parses the message content into an Order and
 * hands it to the fragment under NAME_ORDER. Without a message, the fragment starts with no
 * arguments. ConstsValue.mInOrderCenter is true from onCreate until onDestroy. Closing stops
 * speech and vibration, and the exit animation depends on the message command.
 */
package cn.belvivo.driver_ordercenter.module.ordercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import java.util.List;

import belvivo.cn.lib_base.utils.StatusBarUtils;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.VibratorUtils;
import cn.belvivo.driver_ordercenter.R;
import cn.belvivo.driver_ordercenter.module.reservationorder.ReservationOrderFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;

/**
 * 订单模块的主Activity
 */
@Route(path = "/ordercenter/main")
public class OrderCenterActivity extends BaseActivity implements MoudleInterface {

    /**
     * This is the Bundle key under which the parsed Order is stored in the fragment arguments.
     */
    public static final String NAME_ORDER = "name_order";

    Msg mMsg;

    ReservationOrderFragment mReservationOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercenter_actvity_ordercenter);
        StatusBarUtil.translucentStatusBar(this, 0, true);

        // The top margin equals the status bar height, so content starts below the translucent
        // bar. The cast requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);

        initMoudules();
        ConstsValue.mInOrderCenter = true;
    }

    /**
     * 加载UI模块
     */
    private void initMoudules() {

        // This is null when the screen is opened without arouter_name_cmdmsg. It is kept so that
        // finishAnim can read its command.
        mMsg = getIntent().getParcelableExtra("arouter_name_cmdmsg");
        loadReservationOrderFragment(mMsg);
    }


    /**
     * 加载预约单接单Fragment
     */
    private void loadReservationOrderFragment(Msg msg) {
        mReservationOrderFragment = new ReservationOrderFragment();
        if (msg != null) {
            ConstsValue.mOpenOrderCenter = true;
            // fastjson maps the message's JSON content straight onto Order.
            Order order = JSONObject.parseObject(msg.getContent(), Order.class);

            Bundle reservationOrderbundle = new Bundle();
            reservationOrderbundle.putSerializable(NAME_ORDER, order);
            mReservationOrderFragment.setArguments(reservationOrderbundle);
        }
        loadRootFragment(R.id.container, mReservationOrderFragment);
    }


    @Override
    public int getMoudleFlag() {
        return 1;
    }

    @Override
    public void finishAnim() {
        // Command -11011 exits toward the bottom. Any other command, or a missing message, uses
        // the alpha exit.
        if (mMsg != null && mMsg.getCmd() == -11011) {
            overridePendingTransition(cn.belvivo.driver_common.R.anim.anim_finish_enter, cn.belvivo.driver_common.R.anim.anim_finish_exit_tobottom);
        } else {
            overridePendingTransition(cn.belvivo.driver_common.R.anim.anim_finish_enter, cn.belvivo.driver_common.R.anim.anim_start_enter_alpha);
        }
    }

    @Override
    public void finish() {
        try{
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null && list.size() > 0) {
                for (Fragment fragment : list) {
                    Class<?> weakReference = fragment.getClass();
                    String name = weakReference.toString();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Speech and vibration are stopped before super.finish, so they end together with the
        // screen.
        SpeakStrategyManager.getInstance().stop();
        VibratorUtils.getInstance(this).stop();
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConstsValue.mInOrderCenter = false;
    }
}
