/*
 * Bridges AMapNavi's listener callbacks to a uj. The constructor registers this object with the
 * navi, and each callback the route manager follows is forwarded to the matching uj method. a()
 * unregisters and drops both references, after which every forward is skipped because the listener
 * is null. Recalculation for yaw and for a traffic jam both map to uj.e(). The callbacks that are
 * not followed have empty bodies.
 */
package com.amap.api.col.route;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

/** Listens to AMapNavi while the driver's route manager runs and hands the events it follows to its uj. */
public class uk implements AMapNaviListener {
    /**
     * Both fields are cleared in a(), so neither is final. A null navi at construction registers
     * nothing, and a() then has nothing to remove.
     */
    private AMapNavi navi;
    private uj listener;

    public uk(AMapNavi navi, uj listener) {
        this.navi = navi;
        this.listener = listener;
        if (navi != null) {
            navi.addAMapNaviListener(this);
        }
    }

    /** stops listening */
    public void a() {
        if (navi != null) {
            navi.removeAMapNaviListener(this);
        }
        // Clearing listener makes every callback below a no-op, including one delivered after
        // removal.
        navi = null;
        listener = null;
    }

    @Override public void onStartNavi(int type) { if (listener != null) listener.a(); }
    @Override public void onTrafficStatusUpdate() { if (listener != null) listener.b(); }
    @Override public void onLocationChange(AMapNaviLocation location) { if (listener != null) listener.a(location); }
    @Override public void onEndEmulatorNavi() { if (listener != null) listener.c(); }
    @Override public void onArriveDestination() { if (listener != null) listener.d(); }
    @Override public void onArrivedWayPoint(int index) { if (listener != null) listener.c(index); }
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) { if (listener != null) listener.a(naviInfo); }
    @Override public void onGpsSignalWeak(boolean weak) { if (listener != null) listener.a(weak); }
    /**
     * Both kinds of recalculation only ask the uj to draw and share the route anew.
     */
    @Override public void onReCalculateRouteForYaw() { if (listener != null) listener.e(); }
    @Override public void onReCalculateRouteForTrafficJam() { if (listener != null) listener.e(); }

    /**
     * The calls go in a fixed order: first the selected route id, then the result with its type,
     * then the redraw request. A uj can therefore rely on having the id before e() arrives.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        if (listener != null) {
            listener.a(result.getRouteid());
            listener.b(result);
            listener.e();
        }
    }

    /**
     * Only this overload, which takes an AMapCalcRouteResult, is forwarded. The int-code failure
     * and int-array success overloads below are ignored.
     */
    @Override public void onCalculateRouteFailure(AMapCalcRouteResult result) { if (listener != null) listener.a(result); }

    /**
     * The remaining callbacks are required by AMapNaviListener but are not followed.
     */
    @Override public void onInitNaviFailure() { }
    @Override public void onInitNaviSuccess() { }
    @Override public void onGetNavigationText(int type, String text) { }
    @Override public void onGetNavigationText(String text) { }
    @Override public void onCalculateRouteFailure(int errorCode) { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) { }
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void hideCross() { }
    @Override public void showModeCross(AMapModelCross cross) { }
    @Override public void hideModeCross() { }
    @Override public void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommend) { }
    @Override public void showLaneInfo(AMapLaneInfo info) { }
    @Override public void hideLaneInfo() { }
    @Override public void onCalculateRouteSuccess(int[] routeIds) { }
    @Override public void notifyParallelRoad(int type) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) { }
    @Override public void onPlayRing(int type) { }
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData data) { }
}
