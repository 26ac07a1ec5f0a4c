/*
 * Declares the callbacks the order detail presenter uses to hand results back to its view: the
 * loaded order, the track's points, and the reassignment check's result or its failure message.
 */
package cn.belvivo.driver_home.module.ordertail;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.mvp.BaseView;

import java.util.ArrayList;

import cn.belvivo.driver_common.DTO.MidPoint;

/**
 * The order detail screen: the order, its recorded track, and the reassignment check.
 */
public interface OrderDetailMapContract {

    interface View extends BaseView<OrderDetailMapDonePresenter> {

        void getOrderDetail(Order order);

        /**
         * The presenter passes null here when the track call succeeds without a track, so
         * implementations must accept a null list.
         */
        void addPoints(ArrayList<MidPoint> points);

        void startServiceFailure();

        void assignmentCheckCallBack(AssignmentCheckBean bean);

        void assignmentCheckFailure(String msg);
    }
}
