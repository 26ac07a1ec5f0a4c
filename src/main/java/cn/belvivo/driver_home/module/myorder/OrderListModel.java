package cn.belvivo.driver_home.module.myorder;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class OrderListModel {

    private HomeAPI mApi;


    public OrderListModel() {
        mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP,HomeAPI.class);
    }



    /**
     * The parameter names do not match what is sent: the 4th and 6th arguments are forwarded as
     * month and param_month, param_orderStatus is dropped, and the last argument is always 1.
     */
    public Observable<BaseEntity<JSONObject>> getOrderList(long pageSize,int type, int posSpecial,String month,int param_orderStatus,String param_month) {
        return mApi.getOrderList(pageSize,type,posSpecial,month,param_month,1);
    }

    public Observable<BaseEntity<Order>> startServe(long uid, long orderNo,int bizType, double lng, double lat) {
        return mApi.startServe(uid,orderNo,bizType,lng,lat);
    }

}
