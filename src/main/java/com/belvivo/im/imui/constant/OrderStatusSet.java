/*
 * Order status codes in two nested interfaces, one per order flow. The constants are plain ints,
 * so the same number means different things in each set: 3 is ON_CAR in SpecialOrderStatus but
 * STATUS_GOING in HelpOrderStatus.
 */
package com.belvivo.im.imui.constant;

public class OrderStatusSet {

    /**
     * Codes run from 1 to 13, with REASSIGNMENT_ORDER set apart at 99.
     */
    public interface SpecialOrderStatus{
        /**
         * 再分配标识
         */
        int REASSIGNMENT_ORDER = 99;
        //初始状态
        int DISPATCHING = 1;
        //再分配情况
        int DISPATCHED = 2;
        //上车
        int ON_CAR = 3;
        //撤销
        int REVOCATION = 4;
        //取消-收费
        int TO_PAY = 5;
        //已完成
        int COMPLETE = 6;
        //完成并评价
        int TO_COMMENT = 7;
        //司机截止
        int STOP_CACULATING = 8;
        //已预约
        int PRE_GETON = 9;
        //订单取消-未收费
        int TO_PAY_REVOCATION = 10;
        //下车后二次分配
        int SECOND_DISPATCHING = 11;
        //司机到达
        int DRIVER_ARRIVED = 12;
        //取消订单已支付
        int CANCEL_ORDRE_IS_PAYED = 13;
    }

    /**
     * Codes run from 0 to 12 with no gaps.
     */
    public interface HelpOrderStatus {
        int STATUS_NONE = 0;//待服务
        int STATUS_INIT = 1;
        int STATUS_ASSIGNED = 2;
        int STATUS_GOING = 3;
        int STATUS_TAKING = 4;
        int STATUS_TAKED = 5;
        int STATUS_SETTLE = 6;//已结算
        int STATUS_PAID = 7;//已支付
        int STATUS_PART_FINISHED = 8;
        int STATUS_PART_REVOKED = 9;
        int STATUS_REVOKED = 10;
        int STATUS_FINISHED = 11;
        int STATUS_GRADE = 12;//评价完成
    }
}
