package cn.belvivo.map.api.navi.model;

import com.amap.api.navi.model.AMapNaviCameraInfo;

/**
 * A traffic camera on the route, as the navigation engine reports it.
 */
public class NaviCameraInfo {

    private final AMapNaviCameraInfo info;

    public NaviCameraInfo(AMapNaviCameraInfo info) {
        this.info = info;
    }
}
