/*
 * Declares the navigation callbacks an implementer receives: engine start-up, route calculation
 * and recalculation, guidance updates, junction and lane displays, traffic facilities, and
 * arrival. Several arguments use the app's own types (NaviLatLng, NaviLocation, NaviCameraInfo,
 * ServiceAreaInfo), while the rest are AMap's navigation model types passed through unconverted.
 * Every method is abstract, so an implementer must provide each one, including all overloads.
 */
package cn.belvivo.map.api.navi.handler;

import cn.belvivo.map.api.DTO.NaviLatLng;
import cn.belvivo.map.api.navi.model.NaviCameraInfo;
import cn.belvivo.map.api.navi.model.NaviLocation;
import cn.belvivo.map.api.navi.model.ServiceAreaInfo;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.List;

/**
 * The navigation engine's events, in the app's own types.
 */
public interface OnNaviListener {

    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onTrafficStatusUpdate();

    void onLocationChange(NaviLocation naviLocation);

    void onGetNavigationText(int type, String text);

    void onEndEmulatorNavi();

    void onArriveDestination();

    /**
     * The route ids come with their start and end points in the app's NaviLatLng type, not AMap's.
     */
    void onCalculateRouteSuccess(int[] routeIds, List<NaviLatLng> starts, List<NaviLatLng> ends);

    void onCalculateRouteFailure(int errorCode);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int index);

    void onGpsOpenStatus(boolean open);

    /**
     * Two guidance-info callbacks with nearly the same name take different types: NaviInfo here,
     * and AMapNaviInfo in onNaviInfoUpdated.
     */
    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo);

    void updateCameraInfo(NaviCameraInfo[] naviCameraInfos);

    void onServiceAreaUpdate(ServiceAreaInfo[] serviceAreaInfos);

    void showCross(AMapNaviCross aMapNaviCross);

    void hideCross();

    /**
     * Lane data comes in AMap's own lane type plus two byte arrays, without conversion.
     */
    void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackground, byte[] laneRecommended);

    void hideLaneInfo();

    void notifyParallelRoad(int type);

    /**
     * Three overloads share this name: a single AMap facility, an array of them, or the TBT
     * library's TrafficFacilityInfo.
     */
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

    void OnUpdateTrafficFacility(TrafficFacilityInfo info);

    void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo);

    void onPlayRing(int type);
}
