/*
 * Defines the contract between the assignment screens and their presenter. The view receives
 * success and failure callbacks for placing and for cancelling an assignment. Each presenter call
 * returns the Rx Subscription of its request, so a caller can cancel it.
 */
package cn.belvivo.driver_home.module.ordertail.assignment;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import rx.Subscription;

public interface AssignmentActivityContract {


    interface View extends BaseView<Presenter> {


        void assignmentOrderSuccess(AssignmentCheckBean bean);

        void assignmentOrderFailure(String msg);

        void assignmentCancelSuccess(AssignmentCheckBean bean);

        void assignmentCancelFailure(String msg);
    }

    abstract class Presenter extends BasePresenter{
        // 司机发起派单
        public abstract Subscription assignmentOrder(long orderNo,String reason,String hastenOrder);
        // 司机发起取消派单
        public abstract Subscription cancelAssignmentOrder(long orderNo);
    }

}
