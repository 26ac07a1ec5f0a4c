/*
 * Shows a map of facility markers around the driver, drawn from two sources: results of a nearby
 * POI name search, and service stations fetched by city code through LifeServicePresenter. Once
 * the map has loaded, it centers on the stored location, places a position marker and starts both
 * lookups. After that, each camera stop caused by the user triggers a reverse geocode, which
 * clears the map and reruns both lookups for the new center and city. The mNotRegeocodeSearch flag
 * is shared between programmatic camera moves and onCameraChangeFinish, so that such moves skip
 * one reverse geocode. Marker titles "wc"+index and "xc"+index tie each marker back to its list
 * position and decide its icons.
 */
package cn.belvivo.driver_home.module.lifeservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.ServiceStation;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusTravelLocation;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.utils.CNaviUtils;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.home.R;
import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoLatLng;
import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;
import cn.belvivo.map.api.DTO.NaviLatLng;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;
import cn.belvivo.map.api.maps.handler.OnRegeoListener;
import cn.belvivo.map.api.reversegeography.CaocaoGeographyManager;
import cn.belvivo.map.api.search.CaocaoSearchManager;
import cn.belvivo.map.api.search.listener.SearchListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LifeServiceFragment extends BaseFragment implements AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, View.OnClickListener, LifeServiceContract.View, SearchListener, AMap.OnCameraChangeListener, OnRegeoListener {
    private View mView;

    /**
     * Holds the POI results of the last successful name search. Index i matches the marker title
     * "wc"+i, which render parses back into an index, so this list must not change between adding
     * the markers and showing an info window.
     */
    private List<CaocaoSearchAddressInfo> mSearchAddressInfos = new ArrayList<>();
    ImageView mIvLocateMyself;
    View mIvTuding;


    // 是否首次定位
    private boolean isFirstLocation;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Holds the position used for recentering and as the navigation guard. It stays null until the
     * map-load handler or a location event sets it.
     */
    private LatLng currentLatLag;
    private Marker currentPositonMarker;


    private GeocodeSearch geocoderSearch;

    private ProgressDialog mRouteCalculatorDialog;

    /**
     * Holds the selected marker, the one with the enlarged icon and the info window. A map touch
     * only resets its icon and hides its window; the reference itself is kept.
     */
    private Marker currMarker;
    private LifeServicePresenter mLifeServicePresenter;
    protected AMap mAMap;
    protected LocationSource.OnLocationChangedListener mListener;
    protected TextureMapView mMapView;

    /**
     * Holds the stations from the last non-empty server list. Index i matches the marker title
     * "xc"+i.
     */
    private List<ServiceStation> ssList = new ArrayList<>();


    /**
     * Works as a one-shot flag. It is set to true before a programmatic camera move and consumed
     * by the next onCameraChangeFinish, which then skips the reverse geocode.
     */
    private boolean mNotRegeocodeSearch = false;

    /**
     * Runs once, 100 ms after the map loads. If a stored location exists, it recenters on it, adds
     * the position marker and starts the POI search there.
     */
    private Handler mHandlerMap = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (AppConfig.getLocationInfo() != null)
            {
                currentLatLag = new LatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng());
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLag), new AMap.CancelableCallback()
                {
                    @Override
                    public void onFinish()
                    {
                        // The zoom runs only after the recenter finishes. The camera listener is
                        // registered here, so camera stops before this point never geocode, and
                        // the flag makes the zoom's own stop skip one geocode.
                        mAMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                        mAMap.setOnCameraChangeListener(LifeServiceFragment.this);
                        mNotRegeocodeSearch = true;
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
                addCurrentPositionMarker(currentLatLag);
                doSearchWc(currentLatLag.latitude, currentLatLag.longitude);
            }
            // Runs even without a stored location, using the driver's configured city code.
            mLifeServicePresenter.getServiceStationByCityCode(UserConfig.getDriver().getCityCode());
            return false;
        }
    });

    /**
     * Receives the camera target posted by onCameraChangeFinish and reverse-geocodes it; the
     * result arrives in onRegeocodeSearched.
     */
    private Handler mAnimFinishHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                LatLng latLng = (LatLng) msg.obj;
                regeocodeSearch(latLng.latitude, latLng.longitude);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
    });


    /**
     * Adds one marker per station, titled "xc"+i. Existing markers are not removed, so calling
     * this twice without mAMap.clear shows duplicates.
     */
    private void addSSPointMarker()
    {
        for (int i = 0; i < ssList.size(); i++)
        {
            ServiceStation ss = ssList.get(i);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc);
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(ss.getLat(), ss.getLng())).
                    icon(bitmapDescriptor).anchor(0.5f, 1f);
            markerOptions.title("xc" + i);
            mAMap.addMarker(markerOptions);
        }
    }


    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        // Only the my-location button is handled; it recenters without zooming and hides the
        // selected marker's window.
        if (i == R.id.home_iv_mylocation)
        {
            if (currentLatLag != null)
            {
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLag));
            }
            if (currMarker != null)
            {
                currMarker.hideInfoWindow();
            }

        }
    }

    protected void regeocodeSearch(double latitude, double longitude)
    {
        CaocaoGeographyManager.regeocodeSearch(getActivity(), new CaocaoLatLng(latitude, longitude), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.home_act_lifeservice, null, false);
        mIvLocateMyself = (ImageView) mView.findViewById(R.id.home_iv_mylocation);
        mIvTuding = mView.findViewById(R.id.img_tuding);

        // Must run before setListener and the load listener below, because mAMap is assigned
        // inside it.
        initMapView(savedInstanceState);
        setListener();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener()
        {
            @Override
            public void onMapLoaded()
            {
                // The delayed message is handled later on the main thread, so
                // mLifeServicePresenter, assigned further down in this method, is already set when
                // the handler uses it.
                mHandlerMap.sendEmptyMessageDelayed(0, 100);
            }
        });

        mIvLocateMyself.setOnClickListener(this);

        mLifeServicePresenter = new LifeServicePresenter(this);

        SendDataUtil.show("D171232", null);
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mMapView.onResume();
        isFirstLocation = true;
    }

    /**
     * 位置信息改变后触发
     *
     * @param eventBusLocation
     */
    @Subscribe
    public void onLocationChange(EventBusTravelLocation eventBusLocation)
    {
        AMapLocation mapLocation = eventBusLocation.getaMapLocation();
        // Only fixes with error code 0 are used. Until the position marker exists, a fix is
        // dropped and currentLatLag is left unchanged.
        if (mapLocation.getErrorCode() == 0)
            if (currentPositonMarker != null)
            {
                currentLatLag = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                currentPositonMarker.setPosition(currentLatLag);
            }

    }

    private void setListener()
    {
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMapTouchListener(this);
        mAMap.setCustomMapStylePath(CaocaoMapManager.getStylePath());
        mAMap.setMapCustomEnable(true);
    }


    /**
     * 根据周边半径搜索
     *
     * @param latitude  中心点
     * @param longitude 中心点
     */
    private void doSearchWc(double latitude, double longitude)
    {
        String name = "厕所";
        // The search runs only once currentLatLag is known. Its center is the passed point, which
        // after a reverse geocode is the camera center rather than the driver's position.
        if (currentLatLag != null)
        {
            CaocaoLatLng caocaoLatLngCenter = new CaocaoLatLng(latitude, longitude);
            CaocaoSearchManager.searchPOIByNameFromLocation(name, null, null, 30, 0, true, false, caocaoLatLngCenter, this);
        }
    }


    @Override
    public void onTouch(MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            // 手指离开地图时
            case MotionEvent.ACTION_UP:
                if (currMarker != null)
                {
                    currMarker.hideInfoWindow();
                    if (currMarker.getTitle().contains("xc"))
                    {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc);
                        currMarker.setIcon(bitmapDescriptor);
                    }
                    else
                    {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc_normal);
                        currMarker.setIcon(bitmapDescriptor);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns true for the position marker, consuming the click without selecting anything. For
     * any other marker it restores the previous selection's icon, enlarges the new one, shows its
     * window, centers on it, and returns false.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        boolean flag = true;
        if (currentPositonMarker != null && marker.getId().equals(currentPositonMarker.getId()))
        {
            flag = true;
        }
        else
        {
            if (currMarker != null)
            {
                currMarker.hideInfoWindow();

                if (currMarker.getTitle().contains("xc"))
                {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc);
                    currMarker.setIcon(bitmapDescriptor);
                }
                else
                {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc_normal);
                    currMarker.setIcon(bitmapDescriptor);
                }
            }
            currMarker = marker;
            if (currMarker.getTitle().contains("xc"))
            {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc_big);
                currMarker.setIcon(bitmapDescriptor);
            }
            else
            {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc_pressed);
                currMarker.setIcon(bitmapDescriptor);
            }

            if (!marker.isInfoWindowShown())
            {
                currMarker.showInfoWindow();
            }

            if (mAMap != null)
            {
                // Set before centering so that the camera stop does not reverse-geocode. A geocode
                // would clear the map, including the marker just selected.
                mNotRegeocodeSearch = true;
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
            }
            flag = false;
        }
        return flag;
    }


    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view)
    {

        String title = marker.getTitle();
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_address);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.bg);
        LinearLayout navi = (LinearLayout) view.findViewById(R.id.btn_nav);

        // Only "wc" markers get an address. For example, the title "wc3" gives substring(2) = "3",
        // which reads mSearchAddressInfos.get(3). Station and position markers leave the text as
        // inflated.
        if (title.contains("wc"))
        {
            CaocaoSearchAddressInfo address = mSearchAddressInfos.get(Integer.parseInt(title.substring(2)));
            tvAdd.setText(address.getSnippet());
        }
        // The marker is stored as the button's tag, so the click handler navigates to the marker
        // this window was built for.
        navi.setTag(marker);
        navi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Marker mark = (Marker) v.getTag();
                nevigationStart(mark);
            }
        });
    }

    private void nevigationStart(Marker mark)
    {
        // The currentLatLag check only gates the call. The start point is read from AppConfig's
        // stored location.
        if (currentLatLag == null)
        {
            ToastUtil.showMessage("正在定位当前位置，请稍后再试");
            return;
        }

        LatLng la = mark.getPosition();
        NaviLatLng naviStartLatLngs = new NaviLatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng());
        NaviLatLng naviEndLatLngs = new NaviLatLng(la.latitude, la.longitude);
        CNaviUtils cNaviUtils = new CNaviUtils();
        cNaviUtils.startNavi(getActivity(), naviStartLatLngs, naviEndLatLngs);
    }

    /**
     * 添加marker到地图上
     */
    private void addPointMarker()
    {
        for (int i = 0; i < mSearchAddressInfos.size(); i++)
        {
            CaocaoSearchAddressInfo info = mSearchAddressInfos.get(i);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_wc_normal);
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(info.getLat(), info.getLng())).
                    icon(bitmapDescriptor).anchor(0.5f, 1f);
            markerOptions.title("wc" + i);
            mAMap.addMarker(markerOptions);

        }
    }

    /**
     * Creates a marker only when none exists. onRegeocodeSearched nulls the field after clearing
     * the map so that a new one is added here.
     */
    private void addCurrentPositionMarker(LatLng latlng)
    {
        if (currentPositonMarker == null)
        {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_img_car_one);
            MarkerOptions markerOptions = new MarkerOptions().position(latlng).
                    icon(bitmapDescriptor).title("当前位置").anchor(0.5f, 0.5f);
            currentPositonMarker = mAMap.addMarker(markerOptions);
        }
    }


    @Override
    public void onInfoWindowClick(Marker marker)
    {
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        View infoContent = getActivity().getLayoutInflater().inflate(R.layout.layout_life_service_window, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        View infoContent = getActivity().getLayoutInflater().inflate(R.layout.layout_life_service_window, null);
        render(marker, infoContent);
        return infoContent;
    }


    public static Intent newIntent(Context context)
    {
        Intent intent = new Intent(context, LifeServiceFragment.class);
        return intent;
    }


    private void initMapView(Bundle savedInstanceState)
    {

        mMapView = (TextureMapView) mView.findViewById(R.id.map);
        if (mMapView == null)
        {
            // Fails fast when the layout has no R.id.map view, since every other method depends on
            // mAMap.
            throw new RuntimeException(getClass() + "的Layout文件中没有找到id为R.id.map的MapView");
        }
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        setUpMap();
    }

    private void setUpMap()
    {
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        // Sets the starting zoom before any location is known; the map-load handler later zooms to
        // 14 after recentering.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pending recenter and geocode messages are dropped here so they cannot run against the
        // map destroyed on the next line.
        mHandlerMap.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        mAnimFinishHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected BasePresenter initPresenter()
    {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void getServiceStationByCityCodeSuccess(JSONObject data)
    {

        JSONArray ja = data.getJSONArray("list");
        // An empty list leaves ssList as it was, and addSSPointMarker still runs on that old
        // content.
        if (ja.size() > 0)
        {
            ssList.clear();
            for (int i = 0; i < ja.size(); i++)
            {
                ssList.add(JSONObject.parseObject(ja.get(i).toString(), ServiceStation.class));
            }
        }

        addSSPointMarker();
    }

    @Override
    public void getServiceStationByCityCodeFail(String message, int errCode)
    {

    }


    @Override
    public void onPoiSearched(List<CaocaoSearchAddressInfo> addressInfos, int errorCode)
    {
        // 1000 is treated as success. A null list is ignored with no message. New results replace
        // the old list, but old "wc" markers stay until the map is cleared.
        if (errorCode == 1000)
        {
            if (addressInfos != null)
            {
                mSearchAddressInfos.clear();
                mSearchAddressInfos.addAll(addressInfos);

                addPointMarker();
            }

        }
        else
        {
            ToastUtil.showMessage("搜索兴趣点失败，请重试");
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition)
    {
        // Each stop cancels any pending geocode, so only a stop that holds for 300 ms is geocoded.
        // For example, stops at t=0 and t=200 give a single geocode of the second target at t=500.
        mAnimFinishHandler.removeCallbacksAndMessages(null);
        if (mNotRegeocodeSearch)
        {
            mNotRegeocodeSearch = false;
        }
        else
        {
            Message msg = mAnimFinishHandler.obtainMessage();
            msg.obj = cameraPosition.target;
            mAnimFinishHandler.sendMessageDelayed(msg, 300);
        }
    }

    @Override
    public boolean onRegeocodeSearched(CaocaoAddressInfo addressInfo, CaocaoLatLng originalCenter, int errorCode)
    {
        String cityCode = addressInfo.getCityCode();
        // Both lookups are asynchronous, so their markers arrive after the mAMap.clear below and
        // survive it. The clear removes the previous POI, station and position markers.
        doSearchWc(addressInfo.getLat(), addressInfo.getLng());
        mLifeServicePresenter.getServiceStationByCityCode(cityCode);

        mAMap.clear();
        // Nulled so that addCurrentPositionMarker creates a fresh marker after the clear.
        currentPositonMarker = null;

        if (AppConfig.getLocationInfo() != null)
        {
            currentLatLag = new LatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng());
            addCurrentPositionMarker(currentLatLag);
        }
        return false;
    }

}
