/*
 * Wraps the home page's HTTP calls, returning each as an Observable of a BaseEntity from HomeAPI
 * and filling driver and location parameters from the shared AppConfig and UserConfig state. It
 * holds no state beyond its two API instances; the presenter subscribes to the returned
 * Observables. Order confirmation goes through a second API instance built after setTimeout(5),
 * while every other call uses the first instance.
 */
package cn.belvivo.driver_home.module.home.homepage;

import cn.belvivo.driver_common.DTO.AssignNannyList;
import cn.belvivo.driver_common.DTO.DriverInfoBean;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.KpiDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

/**
 * 首页Model
 */

public class HomePageModel {

    /**
     * Both API instances come from the same RxRetrofitClient singleton and target the CAOCAO_CAP
     * environment.
     */
    private final HomeAPI mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP,HomeAPI.class);

    private final HomeAPI mAutoConfirmAPI = RxRetrofitClient.getInstance().setTimeout(5).getHttpInterface(CaocaoEnvironment.CAOCAO_CAP,HomeAPI.class);

    /**
     * With no known location, longitude and latitude become 0.0 and the city code comes from the
     * stored driver as a string, or "0" when no driver is stored either.
     */
    public Observable<BaseEntity<JSONObject>> online(){
        return mAPI.online(AppConfig.getLocationInfo()!=null?AppConfig.getLocationInfo().getLng():0.0,AppConfig.getLocationInfo()!=null?AppConfig.getLocationInfo().getLat():0.0,
                AppConfig.getLocationInfo()!=null?AppConfig.getLocationInfo().getCityCode():(UserConfig.getDriver()==null?0:UserConfig.getDriver().getCityCode())+"");
    }

    public Observable<BaseEntity<JSONObject>> offline(String remark){
        
        return mAPI.offline(remark);
    }
    
    public Observable<BaseEntity<JSONObject>> unfilledOrder(){

        // Sends an empty city code when no driver is stored.
        return mAPI.unfilledOrder(UserConfig.getDriver()==null?"":UserConfig.getDriver().getCityCode()+"");
    }

    public Observable<BaseEntity<Order>> getDriverOrderDetail(String orderNo, String bizType) {
        return mAPI.getDriverOrderDetail(orderNo,bizType);
    }

    public Observable<BaseEntity<FeeDetail>> getDriverOrderBill(String orderNo, String bizType) {
        return mAPI.getDriverOrderBill(orderNo,bizType);
    }


    public Observable<BaseEntity<KpiDTO>> queryDriverDayKpi(){
        // Driver number is 0 when no driver is stored.
        return mAPI.queryDriverDayKpi(UserConfig.getDriver()==null?0:UserConfig.getDriver().getDriverNo());
    }

    public Observable<BaseEntity<JSONObject>>cheatSoftCheck(String isCheat,String softName){
        return mAPI.cheatSoftCheck(isCheat,softName);
    }

    public Observable<BaseEntity<AssignNannyList>>queryAssignNannyList(){
        return mAPI.queryAssignNannyList(UserConfig.getDriver()==null?0:UserConfig.getDriver().getDriverNo());
    }

    public Observable<BaseEntity<JSONObject>>getMapABTest(String cityCode){
        return mAPI.mapABTest(cityCode);
    }

    /**
     * Only call routed through mAutoConfirmAPI; every identifier arrives already converted to a
     * string by the presenter.
     */
    public Observable<BaseEntity<Order>> confirmOrder(String orderNo, String lng, String lat,String bizType,String orderLabel, int robOrderType, double azimuth){
        return mAutoConfirmAPI.confirmOrder(orderNo, lng, lat,bizType,orderLabel, robOrderType, azimuth);
    }

    public Observable<BaseEntity<JSONObject>> queryDriverOnlineStatus(){
        return mAPI.queryDriverOnlineByDc();
    }

    public Observable<BaseEntity<DriverInfoBean>> queryDriverInfo(){
        return mAPI.queryDriverInfo();
    }

    public Observable<BaseEntity<Version>> versionCheck(String version){
        // The caller's version string is sent together with the fixed arguments 2 and 1.
        return mAPI.versionCheck(2, 1, version);
    }
}
