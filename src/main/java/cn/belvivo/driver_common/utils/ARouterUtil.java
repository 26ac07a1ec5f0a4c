/*
 * Static helpers that each open one page through ARouter: build the route path, attach order data
 * as typed extras, set the enter and exit animations, and navigate from the given context. The
 * methods share no state and can be called in any order. Extra key names such as order_no_key are
 * repeated string literals, so each caller and its target page agree only through these exact
 * strings.
 */
package cn.belvivo.driver_common.utils;

import android.content.Context;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.R;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * navigation工具类
 */
public class ARouterUtil {

    /**
     * 应急求助页
     * @param context
     * @param serviceType 服务类型
     * @param orderNo 订单号
     */
    public static void JumpCriticalHelpActivity(Context context,int serviceType, Long orderNo) {
        // 应急求助页
        ARouter.getInstance().
                // 页面地址
                build("/plat4/criticalhelp")
                // 传递服务类型
                .withInt("order_biz_type_key", serviceType)
                // 传递订单号
                .withLong("order_no_key", orderNo)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(context);

    }

    /**
     * 指派界面
     * @param context 当前activity
     * @param mOrder  指派数据
     * @param count
     */
    public static void JumpAssignmentActivity(Context context,Order mOrder,int count) {
        // The count goes under arouter_name_assign_count, and the whole Order is attached as a
        // Serializable extra under arouter_name_order.
        ARouter.getInstance().
                // 页面地址
                build("/driverhome/assignment_order")
                .withInt("arouter_name_assign_count", count)
                // 传递指派数据
                .withSerializable("arouter_name_order", mOrder)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(context);

    }

    /**
     * 指派等待页
     * @param context
     * @param mOrder
     * @param countDown
     */
    public static void JumpAssignWaitingActivity(Context context,Order mOrder,int countDown) {
        // Uses the same order key as the assignment page, but the int goes under
        // arouter_name_assign_count_down instead of arouter_name_assign_count.
        ARouter.getInstance().
                // 页面地址
                build("/driverhome/assignment_order_waiting")
                // 传递倒计时
                .withInt("arouter_name_assign_count_down", countDown)
                // 传递指派数据
                .withSerializable("arouter_name_order", mOrder)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(context);
    }

    /**
     * 收集乘客信息页
     * @param context
     * @param orderNo
     */
    public static void JumpUserInfoCollectActivity(Context context, Long orderNo) {
        // 收集乘客信息页
        ARouter.getInstance().
                // 页面地址
                build("/driverhome/userInfoCollect")
                // 传递订单号
                .withLong("order_no_key", orderNo)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(context);
    }

    /**
     * 维修记录页
     * @param context
     */
    public static void JumpMaintainRecordActivity(Context context) {
        // Carries no extras, only the path and the standard start animation.
        ARouter.getInstance().
                // 页面地址
                build("/driverhome/maintain_record")
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(context);
    }
    /**
     * 暂停计费
     * @param context
     * @param serviceTypeSelect 服务类型
     * @param selectOrderNo 当前订单号
     */
    public static void JumpOrderCancelServiceActivity(Context context,int serviceTypeSelect, Long selectOrderNo) {
        // Uses R.anim.no_anim for both directions rather than the start animations used by the
        // other routes. withLong unboxes selectOrderNo to a long, so a null order number throws
        // NullPointerException.
        ARouter.getInstance().build("/ordercenter/main/stop_bill")
                // 传递服务类型
                .withInt("order_biz_type_key", serviceTypeSelect)
                // 传当前订单号
                .withLong("order_no_key", selectOrderNo)
                .withTransition(R.anim.no_anim, R.anim.no_anim)
                .navigation(context);
    }
}
