/*
 * Wraps the start-up API for the presenter, building a LoadAPI bound to the cap environment once
 * in its constructor. Its two working methods return the Retrofit Observables unchanged for the
 * caller to subscribe; the other public methods have empty bodies.
 */
package com.telledor.driverapp.module.load;

import cn.belvivo.driver_common.evn.CaocaoEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.telledor.driverapp.DTO.TimeOffsetDTO;
import com.telledor.driverapp.api.LoadAPI;

import rx.Observable;

public class LoadModel {

    private String wToken;
    /**
     * Built once per model; each presenter creates one model.
     */
    private final LoadAPI mAPI;
    public LoadModel(){
        mAPI= RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP,LoadAPI.class);
    }
    public void getAdInfo() {

    }

    /**
     * 上传通道信息
     *
     * @param channelCode 通道code
     * @param imei        手机imei
     */
    public void sendChanelInfo(String channelCode, String imei) {
    }

    /**
     * 发送手机信息
     */
    public void sendMobileInfo(String customerNo, String randomId, String deviceId, String uid, String imei, String platform, String brand, String model, String networkType, String resolution, String source, String clientIP, String cityCode, String version, String osVersion) {
    }

    /**
     * 发送设备信息
     */
    public void sendDeviceInfo() {

    }

    /**
     * 获取广告信息
     */
    public Observable<BaseEntity<JSONObject>> getAdvertiseConfig(String cityCode,String advertiseType){
        // Returns the request without subscribing, so nothing is sent until the caller subscribes.
        return  mAPI.getAdvertiseConfig(cityCode,advertiseType);
    }
    public Observable<BaseEntity<TimeOffsetDTO>> getTimeOffset(){
        // The current epoch milliseconds, turned into a decimal string by string concatenation.
        return  mAPI.getTimeOffset(System.currentTimeMillis()+"");
    }
}
