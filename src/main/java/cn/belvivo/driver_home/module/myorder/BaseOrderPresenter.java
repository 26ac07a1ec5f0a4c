/*
 * Declares the four network calls the order list screen needs, each returning an RxJava
 * Subscription; BaseOrderPresenterImpl implements them and reports the results to the fragment.
 */
package cn.belvivo.driver_home.module.myorder;

import cn.belvivo.driver_common.mvp.BasePresenter;

import rx.Subscription;

public abstract  class BaseOrderPresenter extends BasePresenter {

    abstract public Subscription getOrderList(long uid,int orderStatus,int bizType,String month,int isAdvanceOrder,String useTime);

    abstract public Subscription startServe(long uid, long orderNo,int bizType, double lng, double lat);


    abstract public Subscription getDriverOrderDetail(String orderNo, String biz);


    abstract public Subscription getDriverOrderBill(String orderNo, int biz);

}
