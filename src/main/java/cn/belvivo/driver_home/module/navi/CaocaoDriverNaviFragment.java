/*
 * Hosts AMap's navigation view and the shared AMapNavi engine, and re-publishes engine and view
 * callbacks to the app's own listener types. Listeners must be added before the view is created to
 * hear an engine setup failure. startNavi stores the mode and endpoints and asks the engine for a
 * drive route; the engine's route-success callback then starts navigation with the stored mode and
 * passes the stored endpoints on. onDestroyView detaches the engine listener and, unless the
 * needDestoryNavi argument is false, stops and destroys the engine.
 */
package cn.belvivo.driver_home.module.navi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.driver_common.tts.AmapListenerImpl;
import cn.belvivo.home.R;
import cn.belvivo.map.api.DTO.NaviLatLng;
import cn.belvivo.map.api.navi.handler.OnNaviListener;
import cn.belvivo.map.api.navi.handler.OnNaviViewListener;
import cn.belvivo.map.api.navi.model.NaviCameraInfo;
import cn.belvivo.map.api.navi.model.NaviLocation;
import cn.belvivo.map.api.navi.model.ServiceAreaInfo;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn-by-turn navigation for the driver: AMap's navigation view and engine, their events handed
 * on in the app's own types. Arguments: showCross (the junction enlargement), needDestoryNavi (end
 * the engine when the screen closes).
 */
public class CaocaoDriverNaviFragment extends Fragment {

    /**
     * Called from onViewCreated once the navigation view exists, so callers can then use methods
     * that need it, such as showCustomerLocation.
     */
    public interface onViewCreateListener {
        void onViewCreate();
    }

    private AMapNaviView mNaviView;
    private AMapNavi mAMapNavi;
    /**
     * Every engine callback is forwarded to each listener here in the order they were added; the
     * list is never cleared.
     */
    private final List<OnNaviListener> mNaviListeners = new ArrayList<>();
    private onViewCreateListener mViewCreateListener;
    /**
     * A single listener for the navigation view's buttons and modes. While null, those events are
     * dropped and back clicks return false.
     */
    private OnNaviViewListener mNaviViewListener;
    private Marker mCustomerMarker;
    /**
     * Kept from startNavi for use when the route comes back, since calculateDriveRoute only starts
     * the search.
     */
    private int mNaviMode;
    private List<NaviLatLng> mStarts;
    private List<NaviLatLng> mEnds;

    public void addOnNaviListener(OnNaviListener listener) {
        mNaviListeners.add(listener);
    }

    public void setOnViewCreateListener(onViewCreateListener listener) {
        mViewCreateListener = listener;
    }

    public void setOnNaviViewListener(OnNaviViewListener listener) {
        mNaviViewListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is created in code and returned as the fragment's whole layout; the lifecycle
        // calls below forward the fragment's own to it.
        mNaviView = new AMapNaviView(getActivity());
        mNaviView.onCreate(savedInstanceState);
        mNaviView.setShowMode(1);
        mNaviView.setAMapNaviViewListener(mViewListener);
        try {
            // AMapNavi.getInstance returns a process-wide engine, fetched with the application
            // context, which outlives this screen.
            mAMapNavi = AMapNavi.getInstance(getActivity().getApplicationContext());
            // Added here and removed in onDestroyView, so engine events stop reaching this
            // fragment once its view is gone.
            mAMapNavi.addAMapNaviListener(mEngineListener);
            // The engine's own voice is turned off; guidance text reaches listeners through
            // onGetNavigationText.
            mAMapNavi.setUseInnerVoice(false);
        } catch (Exception e) {
            e.printStackTrace();
            for (OnNaviListener listener : mNaviListeners) {
                listener.onInitNaviFailure();
            }
        }
        return mNaviView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewCreateListener != null) {
            mViewCreateListener.onViewCreate();
        }
    }

    /**
     * Plans the drive with the given strategy and starts navigating in the given mode once the
     * route is found.
     */
    public void startNavi(int strategy, int naviMode, List<NaviLatLng> starts, List<NaviLatLng> ends, List<NaviLatLng> ways) {
        // Stored before the request so onCalculateRouteSuccess can use them.
        mNaviMode = naviMode;
        mStarts = starts;
        mEnds = ends;
        // A missing engine or a refused request is reported at once to every listener with code
        // -1. Failures the engine finds later arrive through the engine listener with its own
        // code.
        if (mAMapNavi == null || !mAMapNavi.calculateDriveRoute(toAMap(starts), toAMap(ends), toAMap(ways), strategy)) {
            for (OnNaviListener listener : mNaviListeners) {
                listener.onCalculateRouteFailure(-1);
            }
        }
    }

    /**
     * Shows the passenger's position (lat, lng) on the navigation map.
     */
    public void showCustomerLocation(JSONObject data) {
        // Reads lat and lng from the JSON. It must run after the view exists, since the map comes
        // from mNaviView.
        LatLng latLng = new LatLng(data.getDouble("lat"), data.getDouble("lng"));
        // The marker is made once, centred on the point, and moved on later calls rather than
        // re-added.
        if (mCustomerMarker == null) {
            mCustomerMarker = mNaviView.getMap().addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_userposition)));
        } else {
            mCustomerMarker.setPosition(latLng);
        }
    }

    /**
     * Copies into AMap's own point type, dropping null entries; with starts [A, null] only A is
     * sent.
     */
    private static List<com.amap.api.navi.model.NaviLatLng> toAMap(List<NaviLatLng> points) {
        List<com.amap.api.navi.model.NaviLatLng> list = new ArrayList<>();
        for (NaviLatLng point : points) {
            if (point != null) {
                list.add(new com.amap.api.navi.model.NaviLatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation view needs the host's resume and pause forwarded to it.
        mNaviView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mNaviView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(mEngineListener);
            // With no arguments, or with needDestoryNavi unset or true, the shared engine is
            // stopped and destroyed. Passing false keeps it alive after this view closes.
            if (getArguments() == null || getArguments().getBoolean("needDestoryNavi", true)) {
                mAMapNavi.stopNavi();
                AMapNavi.destroy();
            }
        }
        // The view is destroyed last, after the engine has been detached.
        mNaviView.onDestroy();
    }

    /**
     * Adapts AMap engine callbacks to OnNaviListener. Most are passed straight through; locations
     * and the camera and service-area arrays are wrapped in the app's types. Two callbacks add
     * behaviour of their own: route success and showCross.
     */
    private final AmapListenerImpl mEngineListener = new AmapListenerImpl() {
        @Override
        public void onInitNaviFailure() {
            for (OnNaviListener listener : mNaviListeners) listener.onInitNaviFailure();
        }

        @Override
        public void onInitNaviSuccess() {
            for (OnNaviListener listener : mNaviListeners) listener.onInitNaviSuccess();
        }

        @Override
        public void onStartNavi(int type) {
            for (OnNaviListener listener : mNaviListeners) listener.onStartNavi(type);
        }

        @Override
        public void onTrafficStatusUpdate() {
            for (OnNaviListener listener : mNaviListeners) listener.onTrafficStatusUpdate();
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
            // Each listener gets its own NaviLocation wrapper around the same engine location.
            for (OnNaviListener listener : mNaviListeners) listener.onLocationChange(new NaviLocation(location));
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            for (OnNaviListener listener : mNaviListeners) listener.onGetNavigationText(type, text);
        }

        @Override
        public void onEndEmulatorNavi() {
            for (OnNaviListener listener : mNaviListeners) listener.onEndEmulatorNavi();
        }

        @Override
        public void onArriveDestination() {
            for (OnNaviListener listener : mNaviListeners) listener.onArriveDestination();
        }

        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {
            // Navigation starts before listeners hear of the route, using the mode and endpoints
            // saved by the last startNavi call. If startNavi was never called, the mode is 0 and
            // the endpoints are null.
            mAMapNavi.startNavi(mNaviMode);
            for (OnNaviListener listener : mNaviListeners) listener.onCalculateRouteSuccess(routeIds, mStarts, mEnds);
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            for (OnNaviListener listener : mNaviListeners) listener.onCalculateRouteFailure(errorCode);
        }

        @Override
        public void onReCalculateRouteForYaw() {
            for (OnNaviListener listener : mNaviListeners) listener.onReCalculateRouteForYaw();
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            for (OnNaviListener listener : mNaviListeners) listener.onReCalculateRouteForTrafficJam();
        }

        @Override
        public void onArrivedWayPoint(int index) {
            for (OnNaviListener listener : mNaviListeners) listener.onArrivedWayPoint(index);
        }

        @Override
        public void onGpsOpenStatus(boolean open) {
            for (OnNaviListener listener : mNaviListeners) listener.onGpsOpenStatus(open);
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            for (OnNaviListener listener : mNaviListeners) listener.onNaviInfoUpdate(naviInfo);
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
            // A null array becomes an empty one, so listeners always receive an array; each entry
            // is wrapped in NaviCameraInfo.
            NaviCameraInfo[] cameras = new NaviCameraInfo[infos == null ? 0 : infos.length];
            for (int i = 0; i < cameras.length; i++) cameras[i] = new NaviCameraInfo(infos[i]);
            for (OnNaviListener listener : mNaviListeners) listener.updateCameraInfo(cameras);
        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
            // Same null-to-empty rule as camera info, with ServiceAreaInfo wrappers.
            ServiceAreaInfo[] areas = new ServiceAreaInfo[infos == null ? 0 : infos.length];
            for (int i = 0; i < areas.length; i++) areas[i] = new ServiceAreaInfo(infos[i]);
            for (OnNaviListener listener : mNaviListeners) listener.onServiceAreaUpdate(areas);
        }

        @Override
        public void showCross(AMapNaviCross cross) {
            // The junction enlargement is passed on unless the showCross argument is false, while
            // hideCross below is always forwarded.
            if (getArguments() == null || getArguments().getBoolean("showCross", true)) {
                for (OnNaviListener listener : mNaviListeners) listener.showCross(cross);
            }
        }

        @Override
        public void hideCross() {
            for (OnNaviListener listener : mNaviListeners) listener.hideCross();
        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] recommended) {
            // Lane data and both byte arrays go through untouched.
            for (OnNaviListener listener : mNaviListeners) listener.showLaneInfo(laneInfos, background, recommended);
        }

        @Override
        public void hideLaneInfo() {
            for (OnNaviListener listener : mNaviListeners) listener.hideLaneInfo();
        }

        @Override
        public void notifyParallelRoad(int type) {
            for (OnNaviListener listener : mNaviListeners) listener.notifyParallelRoad(type);
        }

        // Two overloads, one for a single facility and one for an array, are both forwarded as is.
        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
            for (OnNaviListener listener : mNaviListeners) listener.OnUpdateTrafficFacility(info);
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
            for (OnNaviListener listener : mNaviListeners) listener.OnUpdateTrafficFacility(infos);
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat stat) {
            for (OnNaviListener listener : mNaviListeners) listener.updateAimlessModeStatistics(stat);
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
            for (OnNaviListener listener : mNaviListeners) listener.updateAimlessModeCongestionInfo(info);
        }

        @Override
        public void onPlayRing(int type) {
            for (OnNaviListener listener : mNaviListeners) listener.onPlayRing(type);
        }
    };

    /**
     * Forwards navigation-view events to the one OnNaviViewListener, checking for null on each
     * call.
     */
    private final AMapNaviViewListener mViewListener = new AMapNaviViewListener() {
        @Override
        public void onNaviSetting() {
            if (mNaviViewListener != null) mNaviViewListener.onNaviSetting();
        }

        @Override
        public void onNaviCancel() {
            if (mNaviViewListener != null) mNaviViewListener.onNaviCancel();
        }

        @Override
        public boolean onNaviBackClick() {
            // Returns false when no listener is set; otherwise the listener's answer is returned
            // to the view.
            return mNaviViewListener != null && mNaviViewListener.onNaviBackClick();
        }

        @Override
        public void onNaviMapMode(int mode) {
            if (mNaviViewListener != null) mNaviViewListener.onNaviMapMode(mode);
        }

        @Override
        public void onNaviTurnClick() {
            if (mNaviViewListener != null) mNaviViewListener.onNaviTurnClick();
        }

        @Override
        public void onNextRoadClick() {
            if (mNaviViewListener != null) mNaviViewListener.onNextRoadClick();
        }

        @Override
        public void onScanViewButtonClick() {
            if (mNaviViewListener != null) mNaviViewListener.onScanViewButtonClick();
        }

        @Override
        public void onLockMap(boolean locked) {
            if (mNaviViewListener != null) mNaviViewListener.onLockMap(locked);
        }

        @Override
        public void onNaviViewLoaded() {
            if (mNaviViewListener != null) mNaviViewListener.onNaviViewLoaded();
        }

        // Map-type and show-mode changes are not forwarded.
        @Override
        public void onMapTypeChanged(int type) {
        }

        @Override
        public void onNaviViewShowMode(int mode) {
        }
    };
}
