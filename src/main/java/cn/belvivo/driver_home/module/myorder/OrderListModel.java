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
     * The 6th argument (named param_month) is the last use time already loaded, sent as
     * lastUseTime; param_orderStatus goes as the business type filter.
     */
    public Observable<BaseEntity<JSONObject>> getOrderList(long pageSize,int type, int posSpecial,String month,int param_orderStatus,String param_month) {
        return mApi.getOrderList(pageSize,type,posSpecial,month,param_month,param_orderStatus);
    }

    public Observable<BaseEntity<Order>> startServe(long uid, long orderNo,int bizType, double lng, double lat) {
        return mApi.startServe(uid,orderNo,bizType,lng,lat);
    }

}
