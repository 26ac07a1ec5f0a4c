package cn.belvivo.map.api.navi.model;

import com.amap.api.navi.model.AMapServiceAreaInfo;

/**
 * A service area ahead on the route, as the navigation engine reports it.
 */
public class ServiceAreaInfo {

    private final AMapServiceAreaInfo info;

    public ServiceAreaInfo(AMapServiceAreaInfo info) {
        this.info = info;
    }
}
